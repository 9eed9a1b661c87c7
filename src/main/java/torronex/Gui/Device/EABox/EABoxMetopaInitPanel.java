/*
 * A Swing panel that drives an EABoxDevice over a serial port. It opens the link at 300 or 9600
 * baud, then lets the user read or write the time, period values, version, identifier or serial,
 * relay flags and device address, and run numbered init writers. Most command buttons build one
 * reader or writer, or a list of them, and pass it to BasicReader.startReader with this panel as
 * listener, then disable the command buttons. Results return through write, dataChanged and
 * isReady, which refresh the fields from the device via init and re-enable the buttons. Dialing
 * and hang-up run on DeviceDialer and DeviceHangUp threads that report back through dialFinished
 * and connectionClosed.
 */
package torronex.Gui.Device.EABox;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxDateReader;
import torronex.Device.EABox.Reader.EABoxFirstPeriodReader;
import torronex.Device.EABox.Reader.EABoxIdentifierReader;
import torronex.Device.EABox.Reader.EABoxLastPeriodReader;
import torronex.Device.EABox.Reader.EABoxMeterCountReader;
import torronex.Device.EABox.Reader.EABoxRelaisReader;
import torronex.Device.EABox.Reader.EABoxVersionNrReader;
import torronex.Device.EABox.Writer.EABoxAddressWriter;
import torronex.Device.EABox.Writer.EABoxDateWriter;
import torronex.Device.EABox.Writer.EABoxDelMeterCountWriter;
import torronex.Device.EABox.Writer.EABoxDelPeriodWriter;
import torronex.Device.EABox.Writer.EABoxIdentifierWriter;
import torronex.Device.EABox.Writer.EABoxInitMetopaWriter;
import torronex.Device.EABox.Writer.EABoxMetopaTo9600Writer;
import torronex.Device.EABox.Writer.EABoxRelaisWriter;
import torronex.Device.EABox.Writer.EABoxSerialWriter;
import torronex.DeviceDialer;
import torronex.DeviceHangUp;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.SelectPort;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortControl;
import torronex.IPortReader;
import torronex.Main;
import torronex.Serial;
import torronex.Tools.DataChangeListener;
import torronex.Tools.DialerListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.DateFormatter;

public class EABoxMetopaInitPanel
    extends DeviceSubPanel
    implements ReadyListener, DataChangeListener, ErrorListener,
	       DialerListener, WriteListener, ReceiveListener, IDeviceAddressChange {

    private JButton jBWriteAdr;
    private JLabel jLAdr;
    private MyTextField jTFAdr;
    private JButton jBMax_8;
    private JButton jBMax_7;
    private JButton jBMax_6;
    private JButton jBMax_5;
    private JButton jBMax_4;
    private JButton jBMax_3;
    private JButton jBMax_2;
    private JButton jBMax_1;
    private JButton jBInitAll;
    private JButton jBTo9600;
    private JButton jBClose;
    private JButton jBMax;
    private JButton jB9600Start;
    private JButton jB9600End;
    private JButton jBConnect;
    private JPanel jPInit;
    private JPanel jPSerienNr;
    private JInfoPanel infoPanel;
    /**
     * One bundle, loaded once for the class, supplies the localized labels and the panel name.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");

    /**
     * Set only by the three-argument constructor; every action reads its settings from it and
     * every refresh reads its values back from it.
     */
    EABoxDevice device = null;

    /**
     * Each reader or writer field holds the instance built by the most recent matching action and
     * is replaced on the next click.
     */
    EABoxDateReader dateReader = null;
    EABoxDateWriter dateWriter = null;
    EABoxFirstPeriodReader firstPeriodReader = null;
    EABoxLastPeriodReader lastPeriodReader = null;
    EABoxVersionNrReader versionNrReader = null;

    EABoxDelPeriodWriter delPeriodWriter = null;
    EABoxIdentifierReader identifierReader = null;
    EABoxIdentifierWriter identifierWriter = null;

    EABoxSerialWriter serialWriter = null;

    EABoxRelaisReader eaBoxRelaisReader = null;
    EABoxRelaisWriter eaBoxRelaisWriter = null;
  
    EABoxMeterCountReader eaBoxMeterCountReader = null;
    EABoxDelMeterCountWriter eaBoxDelMeterCountWriter = null;

    EABoxInitMetopaWriter eaBoxInitMetopaWriter = null;
    EABoxMetopaTo9600Writer eaBoxMetopaTo9600Writer = null;
  

    /**
     * Background threads for hang-up and dialing; connectionClosed and dialFinished detach and
     * null them when they report back.
     */
    DeviceHangUp deviceHangUp = null;
    DeviceDialer deviceDialer = null;

    SelectPort selectPort;

    /**
     * Text fields that init fills with meter counts by position; initList adds nothing as shown,
     * so that loop runs zero times.
     */
    ArrayList<MyTextField> list = new ArrayList<MyTextField>();
    /**
     * Eight writers built by startInitMax: slot 0 carries '1' and slot 7 carries '8'.
     */
    EABoxInitMetopaWriter[] listMetopa = new EABoxInitMetopaWriter[8];

    EABoxAddressWriter addressWriter = null;

    /**
     * Receives the device address when dataChanged sees type 23.
     */
    IDeviceAddressChange deviceAddressChangeListener = null;

    boolean readReady = false;
    ActionEvent event = null;

    /**
     * While true, setActive does nothing, so multi-step runs keep the buttons disabled until
     * isReady clears the flag.
     */
    boolean readAllMode = false;
    String serial = null;

    boolean initMaxMode = false;
    /**
     * Index in listMetopa of the next writer that initMax() will post.
     */
    int aktInitNr = 0;

    /**
     * Builds the layout only; a failure during layout is printed, not thrown.
     */
    public EABoxMetopaInitPanel() {
	try {
	    jbInit();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Stores the device but builds no components, so initComponents must be called before the
     * panel is used.
     */
    public EABoxMetopaInitPanel(MainFrame parent, BasicMainPanel panel, EABoxDevice device) {
	super(parent, panel, device);
	this.device = device;
    }

    /**
     * The order matters. The formatted date fields are created before jbInit, which places them,
     * and init then fills every field from the device. In COMSERVER_DEFAULT mode the serial field
     * becomes editable, which makes jBWriteIdentifier_actionPerformed also queue a serial writer.
     * The change listener is registered outside the try, so it is added even if layout throws.
     */
    public void initComponents() {
	try {

	    // The time field parses and shows day.month.year hour:minute:second; the period fields
	    // below show the date part only.
	    DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	    DateFormatter df = new DateFormatter(format);
	    jFTTime = new JFormattedTextField(df);

	    DateFormat formatP = new SimpleDateFormat("dd.MM.yyyy");
	    DateFormatter dfP = new DateFormatter(formatP);
	    jFTFirstPeriod = new JFormattedTextField(dfP);
	    jFTLastPeriod = new JFormattedTextField(dfP);

	    initList();

	    jbInit();
	    init();
	    if (Main.getType() == Main.COMSERVER_DEFAULT) {
		jTFSerialNr.setEditable(true);
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	device.addChangeListener(this);
    }

    public void initList() {
    }

    public String getPanelName() {
	return res.getString("metopa");
    }

    /**
     * Uses absolute positioning. The four sub-panels are built first, then three buttons that
     * start hidden but keep their listeners.
     */
    private void jbInit() throws Exception {

	setLayout(null);

	initInitPanel();
	initSettingsPanel();
	initRelaisPanel();
	initMeterPanel();

	jBMax = new JButton();
	jBMax.setBounds(318, 339, 137, 21);
	add(jBMax);
	jBMax.addActionListener(new JBMaxActionListener());
	jBMax.setText("Init Max");
	jBMax.setVisible(false);
	jBClose = new JButton();
	jBClose.setBounds(17, 339, 137, 21);
	add(jBClose);
	jBClose.addActionListener(new JBCloseActionListener());
	jBClose.setText("Schließen 300");
	jBClose.setVisible(false);
	jB9600Start = new JButton();
	jB9600Start.setBounds(167, 339, 137, 21);
	add(jB9600Start);
	jB9600Start.addActionListener(new JB9600StartActionListener());
	jB9600Start.setText("Verbinden 9600");
	jB9600Start.setVisible(false);

    }

    /**
     * Builds the connection column: port selector, connect at 300, switch to 9600, eight numbered
     * init buttons, Init All, close, and the device-address field with its write button.
     */
    public void initInitPanel() {
	jPInit = new JPanel();
	jPInit.setLayout(null);
	jPInit.setBounds(17, 11, 226, 316);
	jPInit.setBorder(BorderFactory.createEtchedBorder());
	add(jPInit);

	selectPort = new SelectPort(true);
	selectPort.setBounds(10, 22, 165, 20);
	// A preselection happens only when more than one port is listed: index 1 is chosen first, then
	// select applies the port stored on the device.
	if (Serial.list().size() > 1) {
	    selectPort.setSelectedIndex(1);
	    selectPort.select(device.getPort());
	}
	jPInit.add(selectPort);	
	jBConnect = new JButton();
	jBConnect.addActionListener(new JBConnectActionListener());
	jBConnect.setText("Verbinden 300");
	jBConnect.setBounds(10, 59, 137, 21);
	jPInit.add(jBConnect);

	jB9600End = new JButton();
	jB9600End.addActionListener(new JB9600EndActionListener());
	jB9600End.setText("Schließen ");
	jB9600End.setBounds(10, 232, 137, 21);
	jPInit.add(jB9600End);
	jBTo9600 = new JButton();
	// This listener calls to9600, so this button switches the line speed and runs no init writer.
	jBTo9600.addActionListener(new JBMax_1ActionListener());
	jBTo9600.setText("-->> 9600");
	jBTo9600.setBounds(10, 145, 137, 21);
	jPInit.add(jBTo9600);
	jBInitAll = new JButton();
	jBInitAll.addActionListener(new JBInitAllActionListener());
	jBInitAll.setText("Init All");
	jBInitAll.setBounds(10, 205, 137, 21);
	jPInit.add(jBInitAll);
	jBMax_1 = new JButton();
	jBMax_1.setText("1");
	jBMax_1.setBounds(10, 86, 41, 21);
	jPInit.add(jBMax_1);
	jBMax_2 = new JButton();
	jBMax_2.setText("2");
	jBMax_2.setBounds(57, 86, 41, 21);
	jPInit.add(jBMax_2);
	jBMax_3 = new JButton();
	jBMax_3.setText("3");
	jBMax_3.setBounds(104, 86, 41, 21);
	jPInit.add(jBMax_3);
	jBMax_4 = new JButton();
	jBMax_4.setText("4");
	jBMax_4.setBounds(151, 86, 41, 21);
	jPInit.add(jBMax_4);
	jBMax_5 = new JButton();
	jBMax_5.setText("5");
	jBMax_5.setBounds(10, 113, 41, 21);
	jPInit.add(jBMax_5);
	jBMax_6 = new JButton();
	jBMax_6.setText("6");
	jBMax_6.setBounds(57, 113, 41, 21);
	jPInit.add(jBMax_6);
	jBMax_7 = new JButton();
	jBMax_7.setText("7");
	jBMax_7.setBounds(104, 113, 41, 21);
	jPInit.add(jBMax_7);
	jBMax_8 = new JButton();
	jBMax_8.setText("8");
	jBMax_8.setBounds(151, 113, 41, 21);
	jPInit.add(jBMax_8);

	// Button n calls initMax(n), which sends the single writer for that number.
	jBMax_1.addActionListener(new JBMax_1ActionListener_1());
	jBMax_2.addActionListener(new JBMax_1ActionListener_2());
	jBMax_3.addActionListener(new JBMax_1ActionListener_3());
	jBMax_4.addActionListener(new JBMax_1ActionListener_4());
	jBMax_5.addActionListener(new JBMax_1ActionListener_5());
	jBMax_6.addActionListener(new JBMax_1ActionListener_6());
	jBMax_7.addActionListener(new JBMax_1ActionListener_7());
	jBMax_8.addActionListener(new JBMax_1ActionListener_8());

	jTFAdr = new MyTextField();
	jTFAdr.setBounds(75, 285, 34, 21);
	// connect and writeAdr both pass this text to Integer.parseInt, so an empty or non-numeric
	// entry throws NumberFormatException.
	jTFAdr.setText("0");
	jPInit.add(jTFAdr);
	jLAdr = new JLabel();
	jLAdr.setText("Geräteadr.:");
	jLAdr.setBounds(10, 286, 70, 19);
	jPInit.add(jLAdr);
	jBWriteAdr = new JButton();
	jBWriteAdr.addActionListener(new JBWriteAdrActionListener());
	jBWriteAdr.setText("Schreiben");
	jBWriteAdr.setBounds(115, 285, 101, 20);
	jPInit.add(jBWriteAdr);
    }

    /**
     * Applies the address and port, then the line settings. Type 300 sets 7 data bits and parity
     * 2, and type 9600 sets 8 bits and parity 0. Any other value keeps the previous settings.
     * Listeners are attached before the dialer starts, so its messages reach the info panel. The
     * dialer runs on its own thread and reports through dialFinished.
     */
    public void connect(int type) {
        device.setDeviceAddress(Integer.parseInt(jTFAdr.getText()));
	device.setPort( selectPort.getSelected() ); 
	IPortControl port = (IPortControl) device.getPort();
	if (type == 300) {
	    device.setBaud(300);
	    device.setBit(7);
	    device.setParity(2);
	} else if (type == 9600) {
	    device.setBaud(9600);
	    device.setBit(8);
	    device.setParity(0);
	}

	device.setErrorListener(this);
	device.setWriteListener(this);

	deviceDialer = new DeviceDialer(device);
	deviceDialer.setDialerListener(this);
	deviceDialer.start();
    }

    /**
     * Stops any dialer, then waits up to 5 s for an earlier hang-up that is still active. If the
     * device is still open, it starts a new DeviceHangUp and waits up to 5 s more; otherwise it
     * only stops the shared reader. The waits block the calling thread, which is the event thread
     * when a button triggers it.
     */
    public void close() {
	if (deviceDialer != null) {
	    deviceDialer.stopIt();
	}
	device.setErrorListener(this);
	device.setWriteListener(this);

	if ( (deviceHangUp != null) && (deviceHangUp.isActive()) ) {
	    try {
		deviceHangUp.join(5000);
	    }
	    catch (InterruptedException ex) {
		ex.printStackTrace();
	    }
	}

	if (!device.isClosed()) {
	    deviceHangUp = new DeviceHangUp(device);
	    deviceHangUp.setDialerListener(this);
	    deviceHangUp.start();
	    try {
		deviceHangUp.join(5000);
	    }
	    catch (InterruptedException ex1) {
		ex1.printStackTrace();
	    }
	}
	else {
	    BasicReader.stopReader();
	}

	// Re-enables connecting, which dialFinished had disabled.
	jBConnect.setEnabled(true);
	panel.setInActive();
    }

    /**
     * Builds one writer per number from 1 to 8; each number goes through toString().charAt(0), so
     * for example 3 becomes '3'. It then resets the index to 0, disables the buttons and posts the
     * first writer.
     */
    public void startInitMax() {
	infoPanel.reset();
	for (int i=1;i<9;i++) {
	    String s = (new Integer(i)).toString();
	    listMetopa[i-1] = new EABoxInitMetopaWriter(device, s.charAt(0));
	}
	initMaxMode = true;
	aktInitNr = 0;
	setInActive();
	initMax();
    }
    
    /**
     * Pauses 1 s on the calling thread, posts listMetopa[aktInitNr], then advances. The first call
     * after startInitMax posts slot 0 (the '1' writer) and leaves aktInitNr at 1.
     */
    public void initMax() {
	Debug.println("initMax");
	try {
	    Thread.sleep(1000);
	}
	catch(InterruptedException ex) {
	    ex.printStackTrace();
	}
	BasicReader.startReader(this, this, listMetopa[aktInitNr]);
	aktInitNr++;
    }

    /**
     * Only the first character of the number's text is passed, for example 12 would give '1'; the
     * buttons pass only 1 to 8, so each sends its own digit.
     */
    public void initMax(int ind) {
	String s = (new Integer(ind)).toString();
	eaBoxInitMetopaWriter = new EABoxInitMetopaWriter(device, s.charAt(0));
	BasicReader.startReader(this, this, eaBoxInitMetopaWriter);
	setInActive();
    }

    /**
     * Sends the switch sequence straight through the port, bypassing BasicReader. It then waits 1
     * s, closes, waits 1 s, reconnects at 9600 and waits 1 s before reporting. The sleeps and the
     * joins in close run on the calling thread, so a button click freezes the UI for at least 3 s.
     * The button stays disabled until the whole sequence finishes.
     */
    public void to9600() {
	infoPanel.reset();
	eaBoxMetopaTo9600Writer = new EABoxMetopaTo9600Writer(device);
	device.getPort().send(eaBoxMetopaTo9600Writer.getSequence());
	setActive();
	jBTo9600.setEnabled(false);
	try {
	    Thread.sleep(1000);
	    
	    close();
	    
	    Thread.sleep(1000);
	    
	    connect(9600);
	    
	    Thread.sleep(1000);
	    // A null source is not an IPortReader, so the text is shown. It does not start with "OK
	    // /00", so write re-enables nothing.
	    write(null, "-> 9600 - OK");
	    
	    jBTo9600.setEnabled(true);
	}
	catch(InterruptedException ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * The address is cast from its numeric value, not taken as a digit character: "5" gives
     * (char)5, unlike initMax, which sends the character '5'. The device's address is updated
     * before the writer is posted.
     */
    public void writeAdr() {
	char address = (char) Integer.parseInt( jTFAdr.getText() );
	addressWriter = new EABoxAddressWriter(device, address);

	device.setDeviceAddress(Integer.parseInt(jTFAdr.getText()));
	BasicReader.startReader(this, this, addressWriter);
	setInActive();
    }

    /**
     * Dialer callback. Only status 10 activates the main panel, but every status clears the
     * listeners and disables the connect button.
     */
    public void dialFinished(int status) {
	if (deviceDialer != null) {
	    deviceDialer.setDialerListener(null);
	    deviceDialer = null;
	}
	if (status == 10) {
	    panel.setActive();
	}
	device.setErrorListener(null);
	device.setWriteListener(null);

	jBConnect.setEnabled(false);
    }

    /**
     * Hang-up callback. It detaches and drops the hang-up thread, clears the listeners and stops
     * the shared reader.
     */
    public void connectionClosed() {
	panel.setInActive();
	if (deviceHangUp != null) {
	    deviceHangUp.setDialerListener(null);
	}
	deviceHangUp = null;
	device.setErrorListener(null);
	device.setWriteListener(null);
	BasicReader.stopReader();
    }

    /**
     * Configures components created by the field initializers, which run before any constructor
     * body. With the no-argument constructor, the plain date fields are laid out instead of the
     * formatted ones from initComponents.
     */
    public void initSettingsPanel() {
	jLTime.setText( res.getString("aktuellezeit") );
	jLTime.setBounds(new Rectangle(7, 3, 137, 21));
	jPanel1.setBorder(BorderFactory.createEtchedBorder());
	jPanel1.setBounds(new Rectangle(247, 151, 312, 66));
	jPanel1.setLayout(null);
	jBReadTime.setBounds(new Rectangle(170, 35, 134, 20));
	jBReadTime.setText( res.getString("lesen") );

	jBReadTime.addActionListener(new EABoxMetopaInitPanel_jBReadTime_actionAdapter(this));
	jBPCTime.setBounds(new Rectangle(170, 10, 134, 20));
	jBPCTime.setText( res.getString("pczeitschreiben") );

	jBPCTime.addActionListener(new EABoxMetopaInitPanel_jBPCTime_actionAdapter(this));

	jPanel2.setLayout(null);
	jPanel2.setBorder(BorderFactory.createEtchedBorder());
	jPanel2.setBounds(new Rectangle(247, 226, 312, 101));
	jLabel1.setText( res.getString("ersterperiodenwert") );
	jLabel1.setBounds(new Rectangle(10, 5, 138, 19));
	jBReadFirstPeriod.setBounds(new Rectangle(170, 25, 134, 20));
	jBReadFirstPeriod.setText( res.getString("lesen") );

	jBReadFirstPeriod.addActionListener(new EABoxMetopaInitPanel_jBReadPeriods_actionAdapter(this));
	jFTFirstPeriod.setBounds(new Rectangle(7, 24, 100, 19));
	add(jPanel2);
	jPanel2.add(jLabel1);
	jPanel2.add(jFTFirstPeriod, null);
	jPanel2.add(jBReadFirstPeriod);

	jBDelPeriod.setText( res.getString("loeschen") );
	jBDelPeriod.setBounds(170,51,134,20);
	jPanel2.add(jBDelPeriod);

	jBDelPeriod.addActionListener(new EABoxMetopaInitPanel_jBDelPeriod_actionAdapter(this));

	jPanel3.setBounds(1, 39, 159, 48);
	jPanel2.add(jPanel3);
	jPanel3.setLayout(null);

	jLabel2.setText( res.getString("letzterperiodenwert") );
	jLabel2.setBounds(new Rectangle(6, 8, 125, 14));
	jFTLastPeriod.setBounds(new Rectangle(6, 24, 100, 21));
	jPanel3.add(jLabel2, null);
	jPanel3.add(jFTLastPeriod, null);
	jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
	jPVersionNr.setBounds(new Rectangle(247, 11, 312, 58));
	jPVersionNr.setLayout(null);

	jLVersionNr.setText("Version:");
	jLVersionNr.setBounds(new Rectangle(4, 5, 137, 19));
	jBReadVersionNr.setBounds(new Rectangle(168, 25, 134, 20));
	jBReadVersionNr.setText( res.getString("lesen") );

	jBReadVersionNr.addActionListener(new EABoxMetopaInitPanel_jBReadVersionNr_actionAdapter(this));

	jTFVersionNr.setEditable(false);
	jTFVersionNr.setBounds(new Rectangle(4, 24, 98, 21));

	jPSerienNr = new JPanel();
	jPSerienNr.setBorder(BorderFactory.createEtchedBorder());
	jPSerienNr.setLayout(null);
	jPSerienNr.setBounds(247, 81, 312, 58);

	jFTTime.setBounds(new Rectangle(7, 24, 153, 20));
	add(jPVersionNr);
	add(jPSerienNr);
	add(jPanel1);

	jPanel1.add(jBReadTime);
	jPanel1.add(jLTime, null);
	jPanel1.add(jFTTime, null);
	jPanel1.add(jBPCTime);
	jPVersionNr.add(jBReadVersionNr);
	jPVersionNr.add(jTFVersionNr);
	jPVersionNr.add(jLVersionNr, null);

	infoPanel = JInfoPanel.create();
	infoPanel.setBounds(17, 381, 486, 97);
	add(infoPanel);

	jLabel4.setText(res.getString("seriennr"));
	jLabel4.setBounds(5, 12, 98, 16);
	jPSerienNr.add(jLabel4);
	jTFSerialNr.setEditable(false);
	jTFSerialNr.setBounds(7, 30, 94, 21);
	jPSerienNr.add(jTFSerialNr);
	jBReadIdentifier.setText(res.getString("lesen"));
	jBReadIdentifier.setBounds(170, 5, 134, 20);
	jPSerienNr.add(jBReadIdentifier);

	jBReadIdentifier.addActionListener(new EABoxMetopaInitPanel_jBReadIdentifier_actionAdapter(this));
	jBWriteIdentifier.setText(res.getString("schreiben"));
	jBWriteIdentifier.setBounds(170, 30, 134, 20);
	jPSerienNr.add(jBWriteIdentifier);

	jBWriteIdentifier.addActionListener(new EABoxMetopaInitPanel_jBWriteIdentifier_actionAdapter(this));

    }

    /**
     * A BorderLayout puts the relay toggles in the center and a 35-pixel-high strip with the read
     * and switch buttons at the bottom.
     */
    public void initRelaisPanel() {
	jPRelais.setLayout(borderLayout1);
	jPRelais.setBorder(titledRelaisBorder);
	titledRelaisBorder.setTitle("Relais");
	titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
	jPRelais.setBounds(new Rectangle(567, 11, 213, 316));
	jBReadRelais.setBounds(9, 5, 79, 23);
	jBReadRelais.setText( res.getString("lesen") );

	jBReadRelais.addActionListener(new EABoxMetopaInitPanel_jBReadRelais_actionAdapter(this));
	jBWriteRelais.setBounds(98, 5, 93, 23);
	jBWriteRelais.setText( res.getString("schalten") );

	jBWriteRelais.addActionListener(new EABoxMetopaInitPanel_jBWriteRelais_actionAdapter(this));

	jPRelais.add(onOffPanelRelais, "Center");	
	jPanelRW.setPreferredSize(new Dimension(10, 35));
	jPRelais.add(jPanelRW, "South");	
	jPanelRW.setLayout(null);	
	jPanelRW.add(jBReadRelais);	
	jPanelRW.add(jBWriteRelais);	
	add(jPRelais);
    }

    public void initMeterPanel() {
    }

    /**
     * Copies device state into the fields. Time and period values are treated as epoch
     * milliseconds and wrapped in Date. Meter counts are taken by position, so list must not be
     * longer than the device's count array.
     */
    public void init() {
	invalidate();

	jFTTime.setValue( new Date(device.getTime()) );
	jFTFirstPeriod.setValue( new Date(device.getFirstPeriod()) );
	jFTLastPeriod.setValue( new Date(device.getLastPeriod()) );
	jTFVersionNr.setText("" + device.getVersionNr());

	int i=0;
	jTFSerialNr.setText( device.getSerialNr() );
	for (MyTextField t: list) {
	    t.setText("" + device.getMeterCount()[i]);
	    i++;
	}

	validate();
    }

    public void changeDeviceAddress(int address) {
    }

    /**
     * Requires jFTTime to hold a Date and jTFVersionNr to hold an integer; otherwise this throws
     * NullPointerException or NumberFormatException.
     */
    public void save() {
	Date d = null;
	d = (Date) jFTTime.getValue();
	device.setTime(d.getTime());
	device.setVersionNr(Integer.parseInt(jTFVersionNr.getText()));
    }

    public void removeListener() {
	if (device != null) {
	    device.removeChangeListener(this);
	}
    }

    /**
     * Every change refreshes the fields through init. Type 16 first zeroes both period values on
     * the device. Type 23 passes getDeviceAddress(), which returns 0 here, to the registered
     * listener. Type 17 copies the device relay flags into the toggles.
     */
    public void dataChanged(Object source, int type) {
	readReady = true;
	if (type == 16) {
	    device.setLastPeriod(0);
	    device.setFirstPeriod(0);
	} else if (type == 23) {
	    if (deviceAddressChangeListener != null) {
		deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
	    }
	} else if (type == 17) {
	    onOffPanelRelais.setFlags(device.getRelaisFlags());
	}

	init();
    }

    public int getDeviceAddress() {
	return 0;
    }

    public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener) {
	this.deviceAddressChangeListener = deviceAddressChangeListener;
    }

    /**
     * Errors go to the same info output as progress text, so an "OK /00" prefix here also
     * re-enables the buttons.
     */
    public void writeError(Object source, int type, String text) {
	write(source, text);
    }

    int toogle = 0;

    /**
     * These components are created by field initializers, before either constructor body runs;
     * jbInit and its helpers only position, label and wire them.
     */
    JFormattedTextField jFTTime = new JFormattedTextField();
    JLabel jLTime = new JLabel();
    JPanel jPanel1 = new JPanel();
    JButton jBReadTime = new JButton();

    JPanel jPanel2 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
    JButton jBReadFirstPeriod = new JButton();

    JPanel jPanel3 = new JPanel();
    JLabel jLabel2 = new JLabel();
    JFormattedTextField jFTLastPeriod = new JFormattedTextField();
    JButton jBPCTime = new JButton();
    JPanel jPVersionNr = new JPanel();
    MyTextField jTFVersionNr = new MyTextField();
    JLabel jLVersionNr = new JLabel();
    JButton jBReadVersionNr = new JButton();
    TitledBorder titledBorder1 = new TitledBorder("");
    JButton jBDelPeriod = new JButton();
    JButton jBReadIdentifier = new JButton();
    JButton jBWriteIdentifier = new JButton();
    JButton jBReadAll = new JButton();
    JLabel jLabel4 = new JLabel();
    MyTextField jTFSerialNr = new MyTextField();
    OnOffPanel onOffPanelRelais = new OnOffPanel();
    JPanel jPRelais = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    TitledBorder titledRelaisBorder = new TitledBorder("");
    JPanel jPanelRW = new JPanel();
    JButton jBReadRelais = new JButton();
    JButton jBWriteRelais = new JButton();

    /**
     * Text from IPortReader sources is not shown. Any text starting with "OK /00" calls setActive,
     * which still does nothing while readAllMode is set.
     */
    public void write(Object source, String text) {
	if (!(source instanceof IPortReader)) {
	    infoPanel.write(text);
	}
	if (text.startsWith("OK /00")) {
	    setActive();
	}
    }

    /**
     * Only a null buffer is reported; received bytes are not processed here.
     */
    public void receive(byte[] data) {
	try {
	    if (data == null) {
		writeError(this, 0, "no data");
	    }
	}
	catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Disables the command buttons while a job runs; the connect, 9600, close and address buttons
     * are not covered and stay usable.
     */
    public void setInActive() {
	jBPCTime.setEnabled(false);
	jBReadFirstPeriod.setEnabled(false);
	jBReadTime.setEnabled(false);
	jBReadVersionNr.setEnabled(false);
	jBDelPeriod.setEnabled(false);
	jBReadIdentifier.setEnabled(false);
	jBWriteIdentifier.setEnabled(false);
	jBReadRelais.setEnabled(false);
	jBWriteRelais.setEnabled(false);
	jBMax.setEnabled(false);
	jBMax_1.setEnabled(false);
	jBMax_2.setEnabled(false);
	jBMax_3.setEnabled(false);
	jBMax_4.setEnabled(false);
	jBMax_5.setEnabled(false);
	jBMax_6.setEnabled(false);
	jBMax_7.setEnabled(false);
	jBMax_8.setEnabled(false);
	jBInitAll.setEnabled(false);
    }

    /**
     * The guard lets a multi-step run finish before the buttons come back; isReady clears the flag
     * first and then calls this.
     */
    public void setActive() {
	if (!readAllMode) {
	    jBPCTime.setEnabled(true);
	    jBReadFirstPeriod.setEnabled(true);
	    jBReadTime.setEnabled(true);
	    jBReadVersionNr.setEnabled(true);
	    jBDelPeriod.setEnabled(true);
	    jBReadIdentifier.setEnabled(true);
	    jBWriteIdentifier.setEnabled(true);
	    jBReadRelais.setEnabled(true);
	    jBWriteRelais.setEnabled(true);
	    jBMax.setEnabled(true);
	    jBMax_1.setEnabled(true);
	    jBMax_2.setEnabled(true);
	    jBMax_3.setEnabled(true);
	    jBMax_4.setEnabled(true);
	    jBMax_5.setEnabled(true);
	    jBMax_6.setEnabled(true);
	    jBMax_7.setEnabled(true);
	    jBMax_8.setEnabled(true);
	    jBInitAll.setEnabled(true);
	}
    }

    public void jBReadTime_actionPerformed(ActionEvent e) {
	infoPanel.reset();
	dateReader = new EABoxDateReader(device);
	BasicReader.startReader(this, this, dateReader);
	setInActive();
    }

    /**
     * Both period readers go into one list run through the three-listener overload. readAllMode
     * keeps the buttons disabled until isReady reports the end of the list.
     */
    public void jBReadPeriods_actionPerformed(ActionEvent e) {
	infoPanel.reset();
	ArrayList<BasicReader> list = new ArrayList<BasicReader>();
	firstPeriodReader = new EABoxFirstPeriodReader(device);
	list.add(firstPeriodReader);
	lastPeriodReader = new EABoxLastPeriodReader(device);
	list.add(lastPeriodReader);
	BasicReader.startReader(this, this, this, list);
	setInActive();
	readAllMode = true;
    }

    /**
     * The PC time is stored on the device before the writer is built and posted.
     */
    public void jBPCTime_actionPerformed(ActionEvent e) {
	device.setTime(System.currentTimeMillis());
	jFTTime.setValue(new Date(System.currentTimeMillis()));
	infoPanel.reset();
	dateWriter = new EABoxDateWriter(device);
	BasicReader.startReader(this, this, dateWriter);
	setInActive();
    }

    public void jBReadVersionNr_actionPerformed(ActionEvent e) {
	infoPanel.reset();
	versionNrReader = new EABoxVersionNrReader(device);
	BasicReader.startReader(this, this, versionNrReader);
	setInActive();
    }

    public void jBDelPeriod_actionPerformed(ActionEvent e) {
	infoPanel.reset();
	delPeriodWriter = new EABoxDelPeriodWriter(device);
	BasicReader.startReader(this, this, delPeriodWriter);		
	setInActive();
    }

    /**
     * The identifier writer always runs; a serial writer is appended only when the serial field is
     * editable. In that case the typed text is first stored on the device.
     */
    public void jBWriteIdentifier_actionPerformed(ActionEvent e) {
	infoPanel.reset();
	identifierWriter = new EABoxIdentifierWriter(device);

	ArrayList<BasicReader> list = new ArrayList<BasicReader>();
	list.add(identifierWriter);

	if (jTFSerialNr.isEditable()) {
	    serial = jTFSerialNr.getText();
	    device.setSerialNr(serial);
	    serialWriter = new EABoxSerialWriter(device);
	    list.add(serialWriter);
	}

	BasicReader.startReader(this, this, this, list);
	setInActive();
    }

    public void jBReadIdentifier_actionPerformed(ActionEvent e) { 
	infoPanel.reset();
	identifierReader = new EABoxIdentifierReader(device);
    	BasicReader.startReader(this, this, identifierReader);
	setInActive();
    }

    /**
     * The switch state is read from the toggles into the device before the writer is created. This
     * disables the main panel, not this panel's own buttons.
     */
    public void jBWriteRelais_actionPerformed(ActionEvent e) {
	device.setRelaisFlags(onOffPanelRelais.getFlags());
	infoPanel.reset();
	eaBoxRelaisWriter = new EABoxRelaisWriter(device);
	BasicReader.startReader(this, this, eaBoxRelaisWriter);
	panel.setInActive();
    }

    /**
     * Like the relay write, this disables the main panel; the result returns as data-change type
     * 17, which updates the toggles.
     */
    public void jBReadRelais_actionPerformed(ActionEvent e) {
	infoPanel.reset();
	eaBoxRelaisReader = new EABoxRelaisReader(device);
	BasicReader.startReader(this, this, eaBoxRelaisReader);
	panel.setInActive();
    }

    /**
     * Posts the meter-count reader and disables the main panel.
     */
    public void read() {
	eaBoxMeterCountReader = new EABoxMeterCountReader(device);
	BasicReader.startReader(this, this, eaBoxMeterCountReader);
	panel.setInActive();
    }

    /**
     * Called when a list run ends. It clears readAllMode before setActive so the buttons actually
     * re-enable, then relabels the close button.
     */
    public void isReady(Object object) {
	readAllMode = false;
	setActive();
	jBClose.setText("Schließen");
    }

    /**
     * Runs as one list: write the PC time, delete the periods, then write all eight relay flags as
     * true. The flags are shown in the toggles and stored on the device before the relay writer is
     * built.
     */
    public void jBReadAll_actionPerformed(ActionEvent e) {
	readAllMode = true;
	panel.setInActive();

	ArrayList<BasicReader> list = new ArrayList<BasicReader>();

	device.setTime(System.currentTimeMillis());
	jFTTime.setValue(new Date(System.currentTimeMillis()));
	dateWriter = new EABoxDateWriter(device);
	list.add(dateWriter);

	delPeriodWriter = new EABoxDelPeriodWriter(device);
	list.add(delPeriodWriter);

	boolean flags[] = new boolean[8];
	for (int i=0;i<8;i++) {
	    flags[i] = true;
	}
	onOffPanelRelais.setFlags(flags);
	device.setRelaisFlags(flags);
	eaBoxRelaisWriter = new EABoxRelaisWriter(device);
	list.add(eaBoxRelaisWriter);
	BasicReader.startReader(this, this, this, list);
	
	panel.setInActive();
    }

    /**
     * Opens the link at 300 baud through connect(300).
     */
    private class JBConnectActionListener
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    connect(300);
	}
    }

    /**
     * Starts the automatic eight-writer sequence on the hidden Init Max button.
     */
    private class JBMaxActionListener
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    startInitMax();
	}
    }

    private class JBCloseActionListener
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    close();
	}
    }

    /**
     * Connects at 9600 and disables both this button and the 300-baud close button until
     * JB9600EndActionListener re-enables the start button.
     */
    private class JB9600StartActionListener
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    connect(9600);
	    jBClose.setEnabled(false);
	    jB9600Start.setEnabled(false);
	}
    }

    /**
     * Closes the link and makes the 9600 start button usable again.
     */
    private class JB9600EndActionListener
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    close();
	    jB9600Start.setEnabled(true);
	}
    }

    /**
     * Despite its name, this listener performs the 9600 switch, not an init.
     */
    private class JBMax_1ActionListener
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    to9600();
	}
    }

    /**
     * Init All runs the same list sequence as jBReadAll_actionPerformed.
     */
    private class JBInitAllActionListener
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    jBReadAll_actionPerformed(e);
	}
    }

    private class JBMax_1ActionListener_1
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    initMax(1);
	}
    }

    private class JBMax_1ActionListener_2
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    initMax(2);
	}
    }

    private class JBMax_1ActionListener_3
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    initMax(3);
	}
    }

    private class JBMax_1ActionListener_4
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    initMax(4);
	}
    }

    private class JBMax_1ActionListener_5
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    initMax(5);
	}
    }

    private class JBMax_1ActionListener_6
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    initMax(6);
	}
    }

    private class JBMax_1ActionListener_7
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    initMax(7);
	}
    }

    private class JBMax_1ActionListener_8
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    initMax(8);
	}
    }

    /**
     * Writes the address typed in jTFAdr to the device.
     */
    private class JBWriteAdrActionListener
	implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    writeAdr();
	}
    }


}

/**
 * Forwards clicks on the period read button to the panel. The adapter classes below follow the
 * same pattern, each keeping the panel it calls.
 */
class EABoxMetopaInitPanel_jBReadPeriods_actionAdapter
    implements java.awt.event.ActionListener {
    EABoxMetopaInitPanel adaptee;

    EABoxMetopaInitPanel_jBReadPeriods_actionAdapter(EABoxMetopaInitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBReadPeriods_actionPerformed(e);
    }
}

class EABoxMetopaInitPanel_jBReadVersionNr_actionAdapter
    implements java.awt.event.ActionListener {
    EABoxMetopaInitPanel adaptee;

    EABoxMetopaInitPanel_jBReadVersionNr_actionAdapter(EABoxMetopaInitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBReadVersionNr_actionPerformed(e);
    }
}

/**
 * Forwards clicks on the time read button to the panel.
 */
class EABoxMetopaInitPanel_jBReadTime_actionAdapter
    implements java.awt.event.ActionListener {
    EABoxMetopaInitPanel adaptee;

    EABoxMetopaInitPanel_jBReadTime_actionAdapter(EABoxMetopaInitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBReadTime_actionPerformed(e);
    }
}

class EABoxMetopaInitPanel_jBPCTime_actionAdapter
    implements java.awt.event.ActionListener {
    EABoxMetopaInitPanel adaptee;

    EABoxMetopaInitPanel_jBPCTime_actionAdapter(EABoxMetopaInitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBPCTime_actionPerformed(e);
    }
}

class EABoxMetopaInitPanel_jBDelPeriod_actionAdapter
    implements java.awt.event.ActionListener {
    EABoxMetopaInitPanel adaptee;

    EABoxMetopaInitPanel_jBDelPeriod_actionAdapter(EABoxMetopaInitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBDelPeriod_actionPerformed(e);
    }
}

/**
 * Forwards clicks on the identifier write button to the panel.
 */
class EABoxMetopaInitPanel_jBWriteIdentifier_actionAdapter
    implements java.awt.event.ActionListener {
    EABoxMetopaInitPanel adaptee;

    EABoxMetopaInitPanel_jBWriteIdentifier_actionAdapter(EABoxMetopaInitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBWriteIdentifier_actionPerformed(e);
    }
}

class EABoxMetopaInitPanel_jBReadIdentifier_actionAdapter
    implements java.awt.event.ActionListener {
    EABoxMetopaInitPanel adaptee;

    EABoxMetopaInitPanel_jBReadIdentifier_actionAdapter(EABoxMetopaInitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBReadIdentifier_actionPerformed(e);
    }
}

/**
 * Forwards the relay switch click; the handler disables the main panel instead of this panel's
 * buttons.
 */
class EABoxMetopaInitPanel_jBWriteRelais_actionAdapter
    implements java.awt.event.ActionListener {
    EABoxMetopaInitPanel adaptee;

    EABoxMetopaInitPanel_jBWriteRelais_actionAdapter(EABoxMetopaInitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBWriteRelais_actionPerformed(e);
    }
}

/**
 * Forwards the relay read click; the result comes back as data-change type 17.
 */
class EABoxMetopaInitPanel_jBReadRelais_actionAdapter
    implements java.awt.event.ActionListener {
    EABoxMetopaInitPanel adaptee;

    EABoxMetopaInitPanel_jBReadRelais_actionAdapter(EABoxMetopaInitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBReadRelais_actionPerformed(e);
    }
}
