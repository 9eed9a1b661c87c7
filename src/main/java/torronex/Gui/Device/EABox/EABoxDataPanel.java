/*
 * Swing settings panel for one EABox device: it shows the device clock, version number,
 * identifier, serial number, address, sync flag and first and last period dates, and it starts
 * readers and writers that talk to the device. Each button handler copies any field input into the
 * device object, clears the info panel, hands one reader or a list to BasicReader.startReader and
 * disables the main panel. Results come back through the listener methods: dataChanged refreshes
 * every field from the device through init, writeError and write print messages, and isReady
 * re-enables the buttons. initComponents must run before use, because it builds the formatted
 * fields, lays them out and registers the change listener.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxDateReader;
import torronex.Device.EABox.Reader.EABoxFirstPeriodReader;
import torronex.Device.EABox.Reader.EABoxIdentifierReader;
import torronex.Device.EABox.Reader.EABoxLastPeriodReader;
import torronex.Device.EABox.Reader.EABoxVersionNrReader;
import torronex.Device.EABox.Writer.EABoxAddressWriter;
import torronex.Device.EABox.Writer.EABoxDateWriter;
import torronex.Device.EABox.Writer.EABoxDelPeriodWriter;
import torronex.Device.EABox.Writer.EABoxIdentifierWriter;
import torronex.Device.EABox.Writer.EABoxSerialWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.DateFormatter;

public class EABoxDataPanel extends DeviceSubPanel implements ReadyListener, DataChangeListener, ErrorListener, WriteListener, ReceiveListener, IDeviceAddressChange{

	private JInfoPanel infoPanel;
	/**
	 * Loaded once when the class is initialised; all button and label texts in jbInit and the
	 * delete dialog come from this bundle.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");
    
	/**
	 * Kept as the concrete EABox type so the panel can call the EABox getters and setters; it
	 * stays null when the no-argument constructor is used.
	 */
	EABoxDevice device=null;
		
	EABoxDateReader dateReader=null;
	EABoxDateWriter dateWriter=null;
	EABoxFirstPeriodReader firstPeriodReader=null;
	EABoxLastPeriodReader lastPeriodReader=null;
	EABoxVersionNrReader versionNrReader=null;
	EABoxDelPeriodWriter delPeriodWriter=null;
	EABoxIdentifierReader identifierReader=null;
	EABoxIdentifierWriter identifierWriter=null;
	EABoxSerialWriter serialWriter = null;
	EABoxAddressWriter addressWriter=null;
	/**
	 * Optional callback that gets the address from the text field when dataChanged reports type
	 * 23; nothing is notified while it is null.
	 */
	IDeviceAddressChange deviceAddressChangeListener=null;
	
	boolean readReady=false;
	
	ActionEvent event = null;
	
	/**
	 * While true, setActive leaves every button disabled; jBReadAll_actionPerformed sets it and
	 * isReady clears it.
	 */
	boolean readAllMode=false;

	String serial=null;

	/**
	 * Builds only the layout, with no device and none of the date formatters that initComponents
	 * adds.
	 */
	public EABoxDataPanel() {
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stores the device but builds no components; initComponents does that later.
	 */
	public EABoxDataPanel(MainFrame frame, BasicMainPanel panel, EABoxDevice device) {
		super(frame,panel,device);
		this.device=device;
	}

	
	public void initComponents() {
		try {
			// Pattern is day.month.year with a 24-hour time to the second; the two period fields
			// below share a date-only pattern.
			DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
   			DateFormatter df = new DateFormatter(format);
			// The formatted fields must replace the plain defaults before jbInit runs, because
			// jbInit adds whatever objects these fields hold at that moment.
			jFTTime = new JFormattedTextField(df);
			DateFormat formatP = new SimpleDateFormat("dd.MM.yyyy");
   			DateFormatter dfP = new DateFormatter(formatP);
			jFTFirstPeriod = new JFormattedTextField(dfP);
			jFTLastPeriod = new JFormattedTextField(dfP);
			jbInit();
			init();
			// The serial number is editable only in this mode, and that editability decides
			// whether jBWriteIdentifier_actionPerformed also queues a serial writer.
			if(Main.getType()==Main.COMSERVER_DEFAULT)
			    jTFSerialNr.setEditable(true);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		// Outside the try block, so the panel still gets change events even if building or filling
		// the layout threw.
		device.addChangeListener(this);
	}
	
	public String getPanelName() {
		return res.getString("einstellungen");
	}
	
	/**
	 * Uses absolute positioning (null layouts) throughout, so each component needs explicit bounds
	 * and moving one means changing its rectangle here.
	 */
	private void jbInit() throws Exception {
		setLayout(null);
		jLTime.setText(res.getString("aktuellezeit"));
		jLTime.setBounds(new Rectangle(7, 3, 137, 21));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setBounds(new Rectangle(17, 148, 486, 66));
		jPanel1.setLayout(null);
		jBReadTime.setBounds(new Rectangle(368, 9, 110, 20));
		jBReadTime.setText(res.getString("lesen"));
		jBReadTime.addActionListener(new EABoxDataPanel_jBReadTime_actionAdapter(this));
		jBWrite.setBounds(new Rectangle(368, 35, 110, 20));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.addActionListener(new EABoxDataPanel_jBWrite_actionAdapter(this));
		jPanel2.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(14, 8, 291, 65));
		jLabel1.setText(res.getString("ersterperiodenwert"));
		jLabel1.setBounds(new Rectangle(7, 5, 138, 19));
		jBReadFirstPeriod.setBounds(new Rectangle(126, 34, 116, 20));
		jBReadFirstPeriod.setText(res.getString("lesen"));
		jBReadFirstPeriod.addActionListener(new EABoxDataPanel_jBReadFirstPeriod_actionAdapter(this));
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setBounds(new Rectangle(14, 73, 291, 67));
		jPanel3.setLayout(null);
		jLabel2.setText(res.getString("letzterperiodenwert"));
		jLabel2.setBounds(new Rectangle(7, 7, 125, 14));
		jBReadLastPeriod.setBounds(new Rectangle(127, 32, 114, 20));
		jBReadLastPeriod.setText(res.getString("lesen"));
		jBReadLastPeriod.addActionListener(new EABoxDataPanel_jBReadLastPeriod_actionAdapter(this));
		jBPCTime.setBounds(new Rectangle(201, 9, 151, 20));
		jBPCTime.setText(res.getString("pczeitschreiben"));
		jBPCTime.addActionListener(new EABoxDataPanel_jBPCTime_actionAdapter(this));
		jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
		jPVersionNr.setBounds(new Rectangle(17, 14, 486, 52));
		jPVersionNr.setLayout(null);
		jLVersionNr.setText("Version:");
		jLVersionNr.setBounds(new Rectangle(4, 5, 137, 19));
		jBReadVersionNr.setBounds(new Rectangle(157, 25, 113, 20));
		jBReadVersionNr.setText(res.getString("lesen"));
		jBReadVersionNr.addActionListener(new EABoxDataPanel_jBReadVersionNr_actionAdapter(this));
		jPPeriod.setLayout(null);
		jPPeriod.setBorder(titledBorder1);
		jPPeriod.setBounds(new Rectangle(16, 226, 486, 146));
		jBDelPeriod.setBounds(new Rectangle(340, 21, 135, 20));
		jBDelPeriod.setText(res.getString("alle_loeschen"));
		jBDelPeriod.addActionListener(new EABoxDataPanel_jBDelPeriod_actionAdapter(this));
		jPanel4.setLayout(null);
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setBounds(new Rectangle(17, 79, 486, 58));
		jLabel3.setText(res.getString("kennung"));
		jLabel3.setBounds(new Rectangle(5, 5, 118, 20));
		jBReadIdentifier.setBounds(new Rectangle(368, 5, 110, 20));
		jBReadIdentifier.setText(res.getString("lesen"));
		jBReadIdentifier.addActionListener(new EABoxDataPanel_jBReadIdentifier_actionAdapter(this));
		jBWriteIdentifier.setBounds(new Rectangle(367, 32, 110, 20));
		jBWriteIdentifier.setText(res.getString("schreiben"));
		jBWriteIdentifier.addActionListener(new EABoxDataPanel_jBWriteIdentifier_actionAdapter(this));
		jBReadAll.setBounds(new Rectangle(340, 114, 135, 20));
		jBReadAll.setText(res.getString("alles_lesen"));
		jBReadAll.addActionListener(new EABoxDataPanel_jBReadAll_actionAdapter(this));
		jLabel4.setText(res.getString("seriennr"));
		jLabel4.setBounds(new Rectangle(251, 7, 98, 16));
		jTFSerialNr.setEditable(false);
		jTFSerialNr.setBounds(new Rectangle(251, 25, 94, 21));
		jTFVersionNr.setEditable(false);
		jTFVersionNr.setBounds(new Rectangle(4, 24, 144, 21));
		jTFDeviceAddress.setText("0");
		jTFDeviceAddress.setBounds(new Rectangle(292, 24, 43, 22));
		jBWriteDeviceAddress.setBounds(new Rectangle(344, 24, 110, 22));
		jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
		jBWriteDeviceAddress.setText(res.getString("schreiben"));
		jBWriteDeviceAddress.addActionListener(new EABoxDataPanel_jBWriteDeviceAddress_actionAdapter(this));
		jLabel5.setText(res.getString("geraeteadresse"));
		jLabel5.setBounds(new Rectangle(292, 6, 183, 16));
		jFTTime.setBounds(new Rectangle(7, 24, 153, 20));
		jFTLastPeriod.setBounds(new Rectangle(9, 32, 100, 21));
		jFTFirstPeriod.setBounds(new Rectangle(5, 35, 100, 19));
		jTFIdentifier.setBounds(new Rectangle(5, 25, 237, 21));
		add(jPanel1, null);
		add(jPPeriod, null);
		add(jPVersionNr, null);
		add(jPanel4, null);
		jPanel1.add(jBReadTime, null);
		jPanel1.add(jBWrite, null);
		jPanel1.add(jLTime, null);
		jPanel1.add(jFTTime, null);
		jPanel1.add(jBPCTime, null);
		// This call also creates cbSyncTime, which init and save read later.
		jPanel1.add(getCbSyncTime());
		jPPeriod.add(jPanel3, null);
		jPPeriod.add(jBDelPeriod, null);
		jPPeriod.add(jBReadAll, null);
		jPPeriod.add(jPanel2, null);
		jPanel3.add(jLabel2, null);
		jPanel3.add(jFTLastPeriod, null);
		jPanel3.add(jBReadLastPeriod, null);
		jPanel2.add(jLabel1, null);
		jPanel2.add(jFTFirstPeriod, null);
		jPanel2.add(jBReadFirstPeriod, null);
		jPVersionNr.add(jBWriteDeviceAddress, null);
		jPVersionNr.add(jTFDeviceAddress, null);
		jPVersionNr.add(jBReadVersionNr, null);
		jPVersionNr.add(jTFVersionNr, null);
		jPVersionNr.add(jLabel5, null);
		jPVersionNr.add(jLVersionNr, null);
		jPanel4.add(jBReadIdentifier, null);
		jPanel4.add(jBWriteIdentifier, null);
		jPanel4.add(jLabel3, null);
		jPanel4.add(jLabel4, null);
		jPanel4.add(jTFSerialNr, null);
		jPanel4.add(jTFIdentifier, null);
		// The info panel sits below the period panel and takes every message passed to write.
		infoPanel=JInfoPanel.create();
		infoPanel.setBounds(17,381,486,97);
		add(infoPanel);
	}

	/**
	 * Copies every device value into its field; the three dates are millisecond values wrapped in
	 * Date, and the version number becomes text through string concatenation.
	 */
	public void init() {
		invalidate();
		jFTTime.setValue(new Date(device.getTime()));
		jFTFirstPeriod.setValue(new Date(device.getFirstPeriod()));
		jFTLastPeriod.setValue(new Date(device.getLastPeriod()));
		jTFVersionNr.setText(""+device.getVersionNr());
		jTFIdentifier.setText(device.getIdentifier());
		jTFSerialNr.setText(device.getSerialNr());
		jTFDeviceAddress.setText(""+device.getDeviceAddress());
		cbSyncTime.setSelected(device.isSyncTime());
		validate();
	}
	
	public void changeDeviceAddress(int address){
		jTFDeviceAddress.setText(""+address);
	}

	/**
	 * Copies back only the time, version number, identifier and sync flag; serial number, address
	 * and period dates are left as the device holds them.
	 */
	public void save() {
		Date d=null;
		d=(Date)jFTTime.getValue();
		device.setTime(d.getTime());
		// The version field is not editable, so this parses the text that init last wrote from the
		// device.
		device.setVersionNr(Integer.parseInt(jTFVersionNr.getText()));
		device.setIdentifier(jTFIdentifier.getText());
		device.setSyncTime(cbSyncTime.isSelected());
	}
	
	public void removeListener() {
		if(device!=null) { device.removeChangeListener(this); }
	}
	/**
	 * Called after a reader or writer changes the device; when type is 16, both period values are
	 * reset to zero before the fields are refreshed.
	 */
	public void dataChanged(Object source, int type) {
		readReady=true;
		if(type==16) {
			device.setLastPeriod(0L);
			device.setFirstPeriod(0L);
		} else if (type == 23) {
			if(deviceAddressChangeListener!=null)
				deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
		}
		// Refreshes all fields from the device and then re-enables the main panel, whatever the
		// type.
		init();
		panel.setActive();
	}
	
	/**
	 * Returns the address text as an int and falls back to 0 when the text is not an integer, so
	 * "abc" gives 0.
	 */
	public int getDeviceAddress(){
		int ret=0;
		try{
			ret=Integer.parseInt(jTFDeviceAddress.getText());
		}catch(NumberFormatException ex1){
			ex1.printStackTrace();
			ret=0;
		}
		return ret;
	}
	
	public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener) {
		this.deviceAddressChangeListener = deviceAddressChangeListener;
	}
	
	/**
	 * Prints the message (this panel is the source, so write shows it) and re-enables the main
	 * panel so the user can try again.
	 */
	public void writeError(Object source, int type, String text) {
		write(source, text);
		panel.setActive();
	}

	//Variablendeklarationen
	int toogle = 0;
	/**
	 * These initial instances are replaced in initComponents by fields with date formatters; the
	 * no-argument constructor keeps them.
	 */
	JFormattedTextField jFTTime = new JFormattedTextField();
	JLabel jLTime = new JLabel();
	JPanel jPanel1 = new JPanel();
	JButton jBReadTime = new JButton();
	JButton jBWrite = new JButton();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
	JButton jBReadFirstPeriod = new JButton();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel2 = new JLabel();
	JFormattedTextField jFTLastPeriod = new JFormattedTextField();
	JButton jBReadLastPeriod = new JButton();
	JButton jBPCTime = new JButton();
	JPanel jPVersionNr = new JPanel();
	MyTextField jTFVersionNr = new MyTextField();
	JLabel jLVersionNr = new JLabel();
	JButton jBReadVersionNr = new JButton();
	JPanel jPPeriod = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JButton jBDelPeriod = new JButton();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel3 = new JLabel();
	/**
	 * The argument 32 is passed unchanged to the RTTextField constructor.
	 */
	RTTextField jTFIdentifier = new RTTextField(32);
	JButton jBReadIdentifier = new JButton();
	JButton jBWriteIdentifier = new JButton();
	JButton jBReadAll = new JButton();
	JLabel jLabel4 = new JLabel();
	MyTextField jTFSerialNr = new MyTextField();
	MyTextField jTFDeviceAddress = new MyTextField();
	JButton jBWriteDeviceAddress = new JButton();
	JLabel jLabel5 = new JLabel();
	private JCheckBox cbSyncTime;

	/**
	 * Messages whose source is an IPortReader are dropped; all other messages are appended to the
	 * info panel.
	 */
	public void write(Object source, String text) {
		if(!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}
	
	/**
	 * Only a null payload is acted on, reported as "no data" through writeError; a non-null array
	 * is ignored here.
	 */
	public void receive(byte[] data) {
		try {
			if (data==null) {
				writeError(this,0,"no data");
			}
		}
		catch (Exception ex) {ex.printStackTrace();}
	}
	
	/**
	 * Disables the ten read and write buttons; jBWriteDeviceAddress is not among them and stays
	 * enabled.
	 */
	public void setInActive() {
		jBPCTime.setEnabled(false);
		jBReadFirstPeriod.setEnabled(false);
		jBReadLastPeriod.setEnabled(false);
		jBReadTime.setEnabled(false);
		jBWrite.setEnabled(false);
		jBReadVersionNr.setEnabled(false);
		jBDelPeriod.setEnabled(false);
		jBReadIdentifier.setEnabled(false);
		jBWriteIdentifier.setEnabled(false);
		jBReadAll.setEnabled(false);
	}
	
	/**
	 * Does nothing during a read-all run, so the buttons stay disabled until isReady clears
	 * readAllMode.
	 */
	public void setActive() {
		if(!readAllMode) {
			jBPCTime.setEnabled(true);
			jBReadFirstPeriod.setEnabled(true);
			jBReadLastPeriod.setEnabled(true);
			jBReadTime.setEnabled(true);
			jBWrite.setEnabled(true);		
			jBReadVersionNr.setEnabled(true);
			jBDelPeriod.setEnabled(true);
			jBReadIdentifier.setEnabled(true);
			jBWriteIdentifier.setEnabled(true);
			jBReadAll.setEnabled(true);
		}
	}

	public void jBReadTime_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		dateReader=new EABoxDateReader(device);
		BasicReader.startReader(this,this,dateReader);
		panel.setInActive();
	}

	/**
	 * The device time is set from the field before the writer is created, because the writer
	 * receives only the device object.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		Date d=null;
		// The cast expects the field value to be a Date; with an empty field getValue would give
		// null and d.getTime() would throw.
		d=(Date)jFTTime.getValue();
		device.setTime(d.getTime());
		infoPanel.reset();
		dateWriter=new EABoxDateWriter(device);
		BasicReader.startReader(this,this,dateWriter);
		panel.setInActive();
	}

	public void jBReadFirstPeriod_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		firstPeriodReader=new EABoxFirstPeriodReader(device);
		BasicReader.startReader(this,this,firstPeriodReader);
		panel.setInActive();
	}

	public void jBReadLastPeriod_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		lastPeriodReader=new EABoxLastPeriodReader(device);
		BasicReader.startReader(this,this,lastPeriodReader);
		panel.setInActive();
	}

	/**
	 * The clock is read twice, so the device time and the displayed time can differ by the few
	 * milliseconds between the two calls.
	 */
	public void jBPCTime_actionPerformed(ActionEvent e) {
		device.setTime(System.currentTimeMillis());
		jFTTime.setValue(new Date(System.currentTimeMillis()));
		infoPanel.reset();
		dateWriter=new EABoxDateWriter(device);
		BasicReader.startReader(this,this,dateWriter);
		panel.setInActive();
	}

	public void jBReadVersionNr_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		versionNrReader=new EABoxVersionNrReader(device);
		BasicReader.startReader(this,this,versionNrReader);
		panel.setInActive();
	}

	/**
	 * Starts the delete writer only when the user answers Yes; No or closing the dialog does
	 * nothing.
	 */
	public void jBDelPeriod_actionPerformed(ActionEvent e) {
		int response=JOptionPane.showConfirmDialog(this,
								new String[] {res.getString("delallperiod")},
								res.getString("loeschen"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
		if(response==JOptionPane.YES_OPTION) {
			infoPanel.reset();
			delPeriodWriter=new EABoxDelPeriodWriter(device);
			BasicReader.startReader(this,this,delPeriodWriter);
			panel.setInActive();
		}
	}

	/**
	 * Queues the identifier writer first, then the serial writer only when the serial field is
	 * editable, and runs the list through one startReader call.
	 */
	public void jBWriteIdentifier_actionPerformed(ActionEvent e) {
		device.setIdentifier(jTFIdentifier.getText());
		infoPanel.reset();
		identifierWriter = new EABoxIdentifierWriter(device);
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		list.add(identifierWriter);
		if(jTFSerialNr.isEditable()) {
			serial=jTFSerialNr.getText();
			device.setSerialNr(serial);
			serialWriter = new EABoxSerialWriter(device);
			list.add(serialWriter);
		}
		BasicReader.startReader(this,this,this,list);
		panel.setInActive();
	}

	public void jBReadIdentifier_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		identifierReader=new EABoxIdentifierReader(device);
		BasicReader.startReader(this,this,identifierReader);
		panel.setInActive();
	}

	/**
	 * Ends a read-all run and re-enables the buttons; setActive would do nothing while readAllMode
	 * is still true.
	 */
	public void isReady(Object object) {
		readAllMode=false;
		setActive();
	}

	/**
	 * readAllMode is set before anything starts, so no setActive call can re-enable buttons while
	 * the five readers run in list order: date, version, first period, last period, identifier.
	 */
	public void jBReadAll_actionPerformed(ActionEvent e) {
		readAllMode=true;
		panel.setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		dateReader=new EABoxDateReader(device);
		list.add(dateReader);
		versionNrReader=new EABoxVersionNrReader(device);
		list.add(versionNrReader);
		firstPeriodReader=new EABoxFirstPeriodReader(device);
		list.add(firstPeriodReader);
		lastPeriodReader=new EABoxLastPeriodReader(device);
		list.add(lastPeriodReader);
		identifierReader=new EABoxIdentifierReader(device);
		list.add(identifierReader);
		// The list overload takes this panel three times, as jBWriteIdentifier_actionPerformed
		// does.
		BasicReader.startReader(this,this,this,list);
	}

	/**
	 * Sends the address typed in the field; text that is not an integer throws
	 * NumberFormatException before any writer is created.
	 */
	public void jBWriteDeviceAddress_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		// The char cast keeps the low 16 bits, so 65 stays 65 but 65537 becomes 1.
		char address=(char)Integer.parseInt(jTFDeviceAddress.getText());
		addressWriter = new EABoxAddressWriter(device, address);
		BasicReader.startReader(this,this,addressWriter);
		panel.setInActive();
	}

	/**
	 * Creates the checkbox on first call and returns the same instance after that.
	 */
	private JCheckBox getCbSyncTime() {
		if(cbSyncTime==null) {
			cbSyncTime = new JCheckBox("Zeitsynchronisation");
			cbSyncTime.setBounds(201, 34, 151, 23);
		}
		return cbSyncTime;
	}
}

/**
 * Forwards the read-time button's click to the panel; the adapters below do the same for their
 * buttons.
 */
class EABoxDataPanel_jBReadTime_actionAdapter implements java.awt.event.ActionListener {
	EABoxDataPanel adaptee;

	EABoxDataPanel_jBReadTime_actionAdapter(EABoxDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBReadTime_actionPerformed(e);
	}
}




class EABoxDataPanel_jBWrite_actionAdapter implements java.awt.event.ActionListener {
	EABoxDataPanel adaptee;

	EABoxDataPanel_jBWrite_actionAdapter(EABoxDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBWrite_actionPerformed(e);
	}
}

class EABoxDataPanel_jBReadLastPeriod_actionAdapter implements java.awt.event.ActionListener {
	EABoxDataPanel adaptee;

	EABoxDataPanel_jBReadLastPeriod_actionAdapter(EABoxDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBReadLastPeriod_actionPerformed(e);
	}
}

class EABoxDataPanel_jBReadVersionNr_actionAdapter implements java.awt.event.ActionListener {
	EABoxDataPanel adaptee;

	EABoxDataPanel_jBReadVersionNr_actionAdapter(EABoxDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBReadVersionNr_actionPerformed(e);
	}
}

class EABoxDataPanel_jBWriteIdentifier_actionAdapter implements java.awt.event.ActionListener {
	EABoxDataPanel adaptee;

	EABoxDataPanel_jBWriteIdentifier_actionAdapter(EABoxDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBWriteIdentifier_actionPerformed(e);
	}
}

class EABoxDataPanel_jBWriteDeviceAddress_actionAdapter implements java.awt.event.ActionListener {
	EABoxDataPanel adaptee;

	EABoxDataPanel_jBWriteDeviceAddress_actionAdapter(EABoxDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBWriteDeviceAddress_actionPerformed(e);
	}
}
