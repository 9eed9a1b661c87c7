/*
 * Settings panel for an AD44 device that shows its version, device address, identifier, serial
 * number, clock time, interval duration and baud rate, and reads or writes each of them on
 * request. Each button builds one or more reader or writer objects bound to the shared device and
 * starts them through BasicReader, with this panel passed in as the listener. Results come back
 * through dataChanged, which refreshes every field from the device by calling init, and isReady,
 * which reactivates the parent panel and saves the device unless a baud operation is running. A
 * baud change is a chain: writeBaud, then a CHANGE_WRITEBAUD event that reopens the port at the
 * new rate, then readBaud as a check, then a CHANGE_BAUD event that saves. Create the panel with
 * the three-argument constructor, then call initComponents; removeListener detaches it from the
 * device again.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Reader.AD44BaudReader;
import torronex.Device.AD44.Reader.AD44DateReader;
import torronex.Device.AD44.Reader.AD44IdentifierReader;
import torronex.Device.AD44.Reader.AD44IntervallDauerReader;
import torronex.Device.AD44.Reader.AD44SerialReader;
import torronex.Device.AD44.Reader.AD44VersionNrReader;
import torronex.Device.AD44.Writer.AD44BaudWriter;
import torronex.Device.AD44.Writer.AD44DateWriter;
import torronex.Device.AD44.Writer.AD44DeviceAddressWriter;
import torronex.Device.AD44.Writer.AD44IdentifierWriter;
import torronex.Device.AD44.Writer.AD44IntervallDauerWriter;
import torronex.Device.AD44.Writer.AD44SerialWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Common.SelectBaud;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Insets;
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
import javax.swing.border.EtchedBorder;
import javax.swing.text.DateFormatter;

/**
 * <B>Description:</B>Panel for AD44Device
 * 
 */
public class AD44DataPanel extends DeviceSubPanel implements DataChangeListener,
    ErrorListener, WriteListener, ReceiveListener, ReadyListener, IDeviceAddressChange, PortOwner  {

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD44.Res");
  private JButton jBSetBaud;
  private JLabel label;
  private SelectBaud selectBaud;
  private JPanel panelBaud;
  private JLabel sekundenLabel;
  private JButton jBReadPeriod;
  private JButton jBWritePeriod;
  private RTIntField jTFPeriod ;
  private JLabel intervalldauerLabel;
  private JPanel panelPeriod;
  private JInfoPanel infoPanel;
	
  int toogle = 0;
  /**
   * Replaced in initComponents by a field bound to the date formatter df, before jbInit places it;
   * the no-argument constructor lays out this unformatted instance instead.
   */
  JFormattedTextField jFTTime = new JFormattedTextField();
  JLabel jLTime = new JLabel();
  JPanel jPanel1 = new JPanel();
  JButton jBReadTime = new JButton();
  JButton jBWrite = new JButton();
  JButton jBPCTime = new JButton();
  JPanel jPVersionNr = new JPanel();
  MyTextField jTFVersionNr = new MyTextField();
  JLabel jLVersionNr = new JLabel();
  JButton jBReadVersionNr = new JButton();
  JPanel jPanel4 = new JPanel();
  JLabel jLabel3 = new JLabel();
  RTTextField jTFIdentifier = new RTTextField(18);
  JButton jBReadIdentifier = new JButton();
  JButton jBWriteIdentifier = new JButton();
  JButton jBReadAll = new JButton();
  JLabel jLabel4 = new JLabel();
  MyTextField jTFSerialNr = new MyTextField();
  MyTextField jTFDeviceAddress = new MyTextField();
  JButton jBWriteDeviceAddress = new JButton();
  JLabel jLabel5 = new JLabel();
  JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
  JFormattedTextField jFTLastPeriod = new JFormattedTextField();

  /**
   * Set only by the three-argument constructor; init, save and every button action dereference it,
   * so it is null after the no-argument constructor.
   */
  AD44Device device = null;
  /**
   * Each action creates a fresh reader or writer and stores it in one of these fields, replacing
   * the previous instance; the device object they act on is shared.
   */
  AD44DateReader dateReader = null;
  AD44DateWriter dateWriter = null;
  AD44VersionNrReader versionNrReader = null;
  AD44IdentifierReader identifierReader = null;
  AD44IdentifierWriter identifierWriter = null;
  AD44SerialReader serialReader = null;
  AD44SerialWriter serialWriter = null;
  AD44DeviceAddressWriter addressWriter = null;
  AD44IntervallDauerReader intervallDauerReader = null;


  boolean readReady = false;
  ActionEvent event = null;
  /**
   * While true, setActive leaves every button in its current state.
   */
  boolean readAllMode = false;
  /**
   * Notified from dataChanged when the device reports a new device address.
   */
  IDeviceAddressChange deviceAddressChangeListener = null;
  DateFormatter df = null;
  /**
   * Filled from the serial field by jBWriteIdentifier_actionPerformed and reused by writeSerial;
   * it stays null until that action has run.
   */
  String serial = null;
  /**
   * True while a baud write or baud check is running; isReady skips save in that case.
   * writePeriod, readPeriod, save and each value-read event reset it to false.
   */
  boolean setBaudMode = false; 
  /**
   * Optional second panel; when it is set, its baud display is updated on CHANGE_BAUD.
   */
  AD44InputPanel AD44InputPanel = null;

  /**
   * simple Constructor
   */
  public AD44DataPanel() {
    super();
    try {
      // Builds the layout without a device, so the date field has no formatter and nothing is read
      // from a device.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Constructor
   * 
   * @param frame
   *          reference to mainframe
   * @param panel
   *          reference to basicmainpanel (parent)
   * @param device
   *          reference to device
   */
  public AD44DataPanel(MainFrame frame, BasicMainPanel panel, AD44Device device) {
    super(frame, panel, device);
	// Pattern with two-digit day and month, four-digit year and 24-hour time with seconds; the
	// formatter wraps it for the time field.
	DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	setBaudMode = false;
	// initComponents needs df, so this constructor must run before initComponents.
	df = new DateFormatter(format);
	this.device = device;
  }

  /**
   * initializes all Components of the JPanel
   */
  @Override
  public void initComponents() {
    try {
      // Must precede jbInit, which gives this instance its bounds and adds it to the time panel.
      jFTTime = new JFormattedTextField(df);
      jbInit();
      // init fills the fields from the device; it relies on jbInit having created jTFPeriod
      // through getPanelPeriod.
      init();
      // Serial editing is enabled only for this main type; jBWriteIdentifier_actionPerformed then
      // also writes the serial number.
      if (Main.getType() == Main.COMSERVER_DEFAULT) {
        jTFSerialNr.setEditable(true);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // add Listener needed to get Information about
    // data read from device
    device.addChangeListener(this);
  }

  @Override
  public String getPanelName() {
    return res.getString("einstellungen");
  }

  /**
   * UI-Elemente initialisieren
   * 
   * @throws Exception
   * Exception
   */
  private void jbInit() throws Exception {

    // Null layout: every component is positioned only by its setBounds rectangle.
    this.setLayout(null);

    jLTime.setText(res.getString("aktuelle_zeit_"));
    jLTime.setBounds(new Rectangle(7, 8, 137, 21));

    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBounds(new Rectangle(14, 135, 505, 72));
    jPanel1.setLayout(null);
    jBReadTime.setMargin(new Insets(2, 6, 2, 6));
    jBReadTime.setBounds(new Rectangle(362, 40, 116, 20));
    jBReadTime.setText(res.getString("lesen"));
    jBReadTime.addActionListener(new AD44DataPanel_jBReadTime_actionAdapter(this));
    jBWrite.setMargin(new Insets(2, 6, 2, 6));
    jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new AD44DataPanel_jBWrite_actionAdapter(this));
    jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
    jBPCTime.setText(res.getString("pczeitschreiben"));
    jBPCTime.addActionListener(new AD44DataPanel_jBPCTime_actionAdapter(this));

    jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
    jPVersionNr.setBounds(new Rectangle(14, 13, 505, 52));
    jPVersionNr.setLayout(null);
    jLVersionNr.setText("Version:");
    jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
    jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
    jBReadVersionNr.setText(res.getString("lesen"));
    jBReadVersionNr.addActionListener(new AD44DataPanel_jBReadVersionNr_actionAdapter(this));

    jPanel4.setLayout(null);
    jPanel4.setBorder(BorderFactory.createEtchedBorder());
    jPanel4.setBounds(new Rectangle(14, 71, 505, 58));
    jLabel3.setText(res.getString("kennung_"));
    jLabel3.setBounds(new Rectangle(5, 4, 118, 20));

    jBReadIdentifier.setMargin(new Insets(2, 6, 2, 6));
    jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
    jBReadIdentifier.setText(res.getString("lesen"));
    jBReadIdentifier.addActionListener(new AD44DataPanel_jBReadIdentifier_actionAdapter(this));
    jBWriteIdentifier.setMargin(new Insets(2, 6, 2, 6));
    jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
    jBWriteIdentifier.setText(res.getString("schreiben"));
    jBWriteIdentifier.addActionListener(new AD44DataPanel_jBWriteIdentifier_actionAdapter(this));
    jLabel4.setText(res.getString("seriennr_"));
    jLabel4.setBounds(new Rectangle(247, 6, 98, 16));
    jTFSerialNr.setEditable(false);
    jTFSerialNr.setBounds(new Rectangle(247, 26, 89, 21));
    jTFVersionNr.setEditable(false);
    jTFVersionNr.setBounds(new Rectangle(5, 25, 134, 21));
    jTFDeviceAddress.setText("0");
    jTFDeviceAddress.setBounds(new Rectangle(307, 23, 36, 22));
    jBWriteDeviceAddress.setMargin(new Insets(2, 6, 2, 6));
    jBWriteDeviceAddress.setBounds(new Rectangle(362, 23, 116, 22));
    jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
    jBWriteDeviceAddress.setText(res.getString("schreiben"));
    jBWriteDeviceAddress.addActionListener(new AD44DataPanel_jBWriteDeviceAddress_actionAdapter(this));
    jLabel5.setText(res.getString("geraeteadresse_"));
    jLabel5.setBounds(new Rectangle(307, 3, 183, 16));
    jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
    jFTTime.setBounds(new Rectangle(7, 38, 133, 20));


    this.add(jPVersionNr, null);
    this.add(jPanel4);
    this.add(jPanel1);
    jPVersionNr.add(jTFVersionNr, null);
    jPVersionNr.add(jLVersionNr, null);
    jPVersionNr.add(jBReadVersionNr, null);
    jPVersionNr.add(jLabel5, null);
    jPVersionNr.add(jTFDeviceAddress, null);
    jPVersionNr.add(jBWriteDeviceAddress, null);
    jPanel4.add(jLabel3, null);
    jPanel4.add(jBWriteIdentifier, null);
    jPanel4.add(jBReadIdentifier, null);
    jPanel4.add(jLabel4, null);
    jPanel4.add(jTFSerialNr, null);
    jPanel4.add(jTFIdentifier, null);
    jPanel1.add(jLTime, null);
    jPanel1.add(jFTTime, null);
    jPanel1.add(jBReadTime);
    jPanel1.add(jBWrite, null);
    jPanel1.add(jBPCTime, null);
    jBReadAll.setMargin(new Insets(2, 6, 2, 6));
    jBReadAll.setText(res.getString("alles_lesen"));
    jBReadAll.setBounds(407, 325, 114, 20);
    this.add(jBReadAll);
    jBReadAll.addActionListener(new AD44DataPanel_jBReadAll_actionAdapter(this));
    // These lazy getters create the info, interval and baud panels here, before init or any action
    // uses them.
    this.add(getInfoPanel());
    this.add(getPanelPeriod());
    this.add(getPanelBaud());    
  }

  /**
   * set the display from the data of the device
   */
  @Override
  public void init() {
	// Marks the layout invalid before the fields change, and validate at the end lays it out once.
	invalidate(); 
    // getTime is read as epoch milliseconds and shown through the date formatter.
    jFTTime.setValue(new Date(device.getTime()));
    jTFVersionNr.setText("" + device.getVersion());
    jTFIdentifier.setText(device.getIdentifier());
    jTFSerialNr.setText(device.getSerialNr());
    jTFDeviceAddress.setText("" + device.getDeviceAddress());
    // The interval duration is narrowed to int for the integer field.
    jTFPeriod.setValue((int)device.getIntervallDauer());
    getSelectBaud().select(device.getBaud());
    validate();
  }
  
  
  /**
   * Same effect as changeDeviceAddress; only the text field changes, not the device.
   */
  public void setDeviceAddress(int deviceAddress){
    jTFDeviceAddress.setText("" + deviceAddress);	  
  }
  
  public void setBaud(int baud){
    getSelectBaud().select(baud);		  
	  
  }
  /*
   * @see torronex.Gui.Device.IDeviceAddressChange#changeDeviceAddress(int)
   */
  @Override
  public void changeDeviceAddress(int address) {
	  jTFDeviceAddress.setText("" + address);	  
  }
  
  /**
   * save values to device
   */
  @Override
  public void save(){
	setBaudMode = false;
	// The version text must parse as an int; empty or non-numeric text makes parseInt throw before
	// anything is stored. Only device.save sits inside the try.
	device.setVersion(Integer.parseInt(jTFVersionNr.getText()));
	// Serial number and device address are not copied here; only version, identifier and interval
	// duration reach the device.
	device.setIdentifier(jTFIdentifier.getText());
	device.setIntervallDauer(jTFPeriod.getInt());
    try {
      device.save();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*
   * Removes this panel as change listener from the device.
   */
  @Override
  public void removeListener() {
    // Safe to call before a device was assigned.
    if(device != null)
      device.removeChangeListener(this);
  }


  /*
   * (non-Javadoc)
   * 
   * @see torronex.Tools.DataChangeListener#dataChanged(java.lang.Object, int)
   */
  @Override
  public void dataChanged(Object source, int type) {
    // values read from the device
    if ((type == AD44Device.CHANGE_VERSIONNR) ||
         type == AD44Device.CHANGE_SERIAL ||
         type == AD44Device.CHANGE_DEVICEADDRESS || 
         type == AD44Device.CHANGE_IDENTIFIER || 
         type == AD44Device.CHANGE_TIME ||
         type == AD44Device.CHANGE_INTERVALLDAUER ||
         type == AD44Device.CHANGE_INTERVALLDAUER) {
    	// A value arrived, so any baud mode ends and the next isReady saves.
    	setBaudMode = false;
      readReady = true;
      if (type == AD44Device.CHANGE_DEVICEADDRESS && deviceAddressChangeListener != null) {
    	 // The address passed on is parsed from the text field by getDeviceAddress, giving 0 if
    	 // the text is not numeric.
    	 deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress()); 
      }
      init();
    } else if (type == AD44Device.CHANGE_WRITEBAUD) {
    	// wenn die baud geschrieben wurde, muss die neue baud eingestellt werden
    	device.close(this);
    	try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	device.setBaud(device.getNewBaud());
    	device.open(this);
    	// als test, ob die daten auch mit der neuen Baud zu lesen sind, wird nun versucht die Daten zu lesen
    	readBaud();
    	
    } else if (type == AD44Device.CHANGE_BAUD) {
	    try {
	    	// auf altem AD44 InputPane den Baudwert anzeigen
	    	if (getAD44InputPanel() != null) {
	    		getAD44InputPanel().setBaud(device.getBaud());
	    	}
	    	// Persists the device after a confirmed baud read.
	    	device.save();
	      } catch (Exception e) {
	        e.printStackTrace();
	      } 
     }
    // Runs for every event type, including ones none of the branches above handle.
    panel.setActive();
  }
 
  
  /**
   * returns the device address from the text field, 0 if it is invalid
   */
  public int getDeviceAddress() {
    int ret = 0;
    try {
      // For example "7" gives 7; "" or "x7" falls into the catch and gives 0.
      ret = Integer.parseInt(jTFDeviceAddress.getText());
    }
    catch (NumberFormatException ex1) {
    	// ist keine gültige Adresse
      ex1.printStackTrace();
      ret = 0;
    }
    return ret;
  }

  public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener) {
    this.deviceAddressChangeListener = deviceAddressChangeListener;
  }

  /*
   * shows the error text and reactivates the panel
   */
  @Override
  public void writeError(Object source, int type, String text) {
    // The message goes through write, so it is dropped when the source is an IPortReader.
    write(source, text);
    panel.setActive();
  }

  /*
   * (non-Javadoc)
   * 
   * @see torronex.Tools.WriteListener#write(java.lang.Object, java.lang.String)
   */
  @Override
  public void write(Object source, String text) {
    // Meldungen von Port-Readern werden nicht angezeigt
    if (!(source instanceof IPortReader)) {
      // Only messages from sources other than IPortReader reach the info panel.
      infoPanel.write(text);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see torronex.Tools.ReceiveListener#receive(byte[])
   */
  @Override
  public void receive(byte[] data) {
    try {
      // Only a null array is reported; non-null data is ignored here.
      if (data == null) {
        writeError(this, 0, "no data");
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /*
   * disables all buttons
   */
  @Override
  public void setInActive() {
    jBPCTime.setEnabled(false);
    jBReadTime.setEnabled(false);
    jBWrite.setEnabled(false);
    jBReadVersionNr.setEnabled(false);
    jBReadIdentifier.setEnabled(false);
    jBWriteIdentifier.setEnabled(false);
    jBReadAll.setEnabled(false);
    jBReadPeriod.setEnabled(false);
    jBWritePeriod.setEnabled(false);
    jBWriteDeviceAddress.setEnabled(false);
  }

  /*
   * enables the buttons, write buttons only if writing is allowed
   */
  @Override
  public void setActive() {
    // Read buttons are always enabled; write buttons follow Main.canWrite.
    if (!readAllMode) {
      jBPCTime.setEnabled(Main.canWrite());
      jBReadTime.setEnabled(true);
      jBWrite.setEnabled(Main.canWrite());
      jBReadVersionNr.setEnabled(true);
      jBReadIdentifier.setEnabled(true);
      jBWriteIdentifier.setEnabled(Main.canWrite());
      jBReadPeriod.setEnabled(true);
      jBWritePeriod.setEnabled(Main.canWrite());
      jBReadAll.setEnabled(true);
      jBWriteDeviceAddress.setEnabled(Main.canWrite());
    }
  }

  /**
   * @param e
   *          ActionEvent
   */
  public void jBReadTime_actionPerformed(ActionEvent e) {
    // Every single-value action disables the parent panel first; the panel is reactivated by
    // dataChanged, writeError or isReady.
    panel.setInActive();
    infoPanel.reset();
    dateReader = new AD44DateReader(device);
    BasicReader.startReader(this, this, dateReader);
  }

  /**
   * @param e
   *          ActionEvent
   */
  public void jBWrite_actionPerformed(ActionEvent e) {
    panel.setInActive();
    Date d = null;
    // The field value must be a non-null Date, since getTime is called on it directly.
    d = (Date) jFTTime.getValue();
    device.setTime(d.getTime());
    infoPanel.reset();

    dateWriter = new AD44DateWriter(device);
    BasicReader.startReader(this, this, dateWriter);
  }

  /**
   * @param e
   *          ActionEvent
   */
  public void jBPCTime_actionPerformed(ActionEvent e) {
    panel.setInActive();
    // The clock is written to the device and shown in the field, so the display matches what is
    // written.
    device.setTime(System.currentTimeMillis());
    jFTTime.setValue(new Date(System.currentTimeMillis()));
    infoPanel.reset();
    dateWriter = new AD44DateWriter(device);
    BasicReader.startReader(this, this, dateWriter);
  }

  /**
   * @param e
   *          ActionEvent
   */
  public void jBReadVersionNr_actionPerformed(ActionEvent e) {
    panel.setInActive();
    infoPanel.reset();
    versionNrReader = new AD44VersionNrReader(device);
    BasicReader.startReader(this, this, versionNrReader);
  }

  /**
   * @param e
   *          ActionEvent
   */
  public void jBWriteIdentifier_actionPerformed(ActionEvent e) {
    // save copies the identifier into the device and persists it before the writer runs. The
    // parent panel is not disabled here.
    save();
    identifierWriter = new AD44IdentifierWriter(device);
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    list.add(identifierWriter);
    // The serial writer joins the list only when the serial field is editable, so it runs after
    // the identifier writer.
    if (jTFSerialNr.isEditable()) {
      serial = jTFSerialNr.getText();
      device.setSerialNr(serial);
      serialWriter = new AD44SerialWriter(device);
      list.add(serialWriter);
    }
    BasicReader.startReader(this, this, this, list);
  }
  
  /**
   * writes Identifier
   */
  public void writeIdentifier(){
    panel.setInActive();
    // Unlike the button action, this writes only the identifier, without calling save.
    device.setIdentifier(jTFIdentifier.getText());
    identifierWriter = new AD44IdentifierWriter(device);
    BasicReader.startReader(this, this, identifierWriter);
  }
  
  /**
   * writes Serial
   */
  public void writeSerial(){
    panel.setInActive();
    // Uses the serial kept from jBWriteIdentifier_actionPerformed, not the current field text.
    device.setSerialNr(serial);
    serialWriter = new AD44SerialWriter(device);
    BasicReader.startReader(this, this, serialWriter);
  }

  /**
   * @param e
   *          ActionEvent
   */
  public void jBReadIdentifier_actionPerformed(ActionEvent e) {   
    // Identifier and serial are always read together, identifier first.
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    identifierReader = new AD44IdentifierReader(device);
    list.add(identifierReader);
    serialReader = new AD44SerialReader(device);
    list.add(serialReader);
    BasicReader.startReader(this, this, this, list);
  }

  /**
   * @param e
   *          ActionEvent
   */
  public void jBReadAll_actionPerformed(ActionEvent e) {
    // Readers run in list order: identifier, serial, version, time, interval duration. Baud and
    // device address are not part of it.
    event = e;
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    identifierReader = new AD44IdentifierReader(device);
    list.add(identifierReader);
    serialReader = new AD44SerialReader(device);
    list.add(serialReader);
    versionNrReader = new AD44VersionNrReader(device);
    list.add(versionNrReader);
    dateReader = new AD44DateReader(device);
    list.add(dateReader);
    intervallDauerReader = new AD44IntervallDauerReader(device);
    list.add(intervallDauerReader);
    BasicReader.startReader(this, this, this, list);
  }

  public void jBWriteDeviceAddress_actionPerformed(ActionEvent e) {
    // parseShort accepts -32768 to 32767, and the char cast keeps the low 16 bits: "12" becomes
    // 12, "-1" becomes 65535. Text that is not a number is not written.
    char address;
    try {
      address = (char) Short.parseShort(jTFDeviceAddress.getText());
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
      return;
    }
    // The panel is disabled only after the address has parsed, so bad text leaves the buttons
    // active.
    panel.setInActive();
    infoPanel.reset();

    addressWriter = new AD44DeviceAddressWriter(device, address);
    BasicReader.startReader(this, this, addressWriter);
  }

  /** wird nach Beendigung aller Reader aufgerufen */
  @Override
  public void isReady(Object object) {
    // After a normal run the field values are saved back, for example the identifier that was just
    // read. During baud mode nothing is saved, so a baud check that fails does not persist
    // anything.
    panel.setActive();
    if (!setBaudMode) {
    	save();
    }
    
  }

/**
 * return the info-Panel
 * @return infoPanel
 */
protected JInfoPanel getInfoPanel() {
	// Lazy getter: the panel is created and placed once, and later calls return the same instance.
	if (infoPanel == null) {
		infoPanel = JInfoPanel.create();
		infoPanel.setBounds(14, 351, 505, 98);
	}
	return infoPanel;
}

/**
 * return the Panel with Controls for the intervall-duration
 * @return panelPeriod
 */
protected JPanel getPanelPeriod() {
	if (panelPeriod == null) {
		panelPeriod = new JPanel();
		panelPeriod.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		panelPeriod.setLayout(null);
		panelPeriod.setBounds(14, 213, 505, 61);
		panelPeriod.add(getIntervalldauerLabel());
		panelPeriod.add(getJTFPeriod());
		panelPeriod.add(getJBWritePeriod());
		panelPeriod.add(getJBReadPeriod());
		panelPeriod.add(getSekundenLabel());
	}
	return panelPeriod;
}

/**
 * returns the label intervalldauer
 * @return intervalldauerLabel
 */
protected JLabel getIntervalldauerLabel() {
	if (intervalldauerLabel == null) {
		intervalldauerLabel = new JLabel();
		intervalldauerLabel.setText("Intervalldauer:");
		intervalldauerLabel.setBounds(214, 10, 97, 16);
	}
	return intervalldauerLabel;
}

/**
 * returns the Textfield for Period
 * @return jTFPeriod
 */
protected RTIntField getJTFPeriod() {
	if (jTFPeriod == null) {
		jTFPeriod = new RTIntField();
		// Holds the interval duration in seconds, as the label next to it says; its integer value
		// goes to the device in save and writePeriod.
		jTFPeriod.setBounds(214, 33, 47, 20);
	}
	return jTFPeriod;
}

/**
 * returns the Button to write the intervall-duration
 * @return jBWritePeriod
 */
protected JButton getJBWritePeriod() {
	if (jBWritePeriod == null) {
		jBWritePeriod = new JButton();
		jBWritePeriod.setMargin(new Insets(2, 6, 2, 6));
		jBWritePeriod.addActionListener(new JBWritePeriodActionListener());
		jBWritePeriod.setText("Schreiben");
		jBWritePeriod.setBounds(362, 5, 116, 20);
	}
	return jBWritePeriod;
}

/**
 * returns the Button to read the intervall-duration
 * @return jBReadPeriod
 */
protected JButton getJBReadPeriod() {
	if (jBReadPeriod == null) {
		jBReadPeriod = new JButton();
		jBReadPeriod.setMargin(new Insets(2, 6, 2, 6));
		jBReadPeriod.addActionListener(new JBReadPeriodActionListener());
		jBReadPeriod.setText("Lesen");
		jBReadPeriod.setBounds(362, 32, 116, 20);
	}
	return jBReadPeriod;
}

/**
 * Actionlistener for Button to write the Period
 */
private class JBWritePeriodActionListener implements ActionListener {
	
    @Override
    public void actionPerformed(ActionEvent arg0) {
    	writePeriod();
    }
}

/**
 * Actionlistener for Button to read the Period
 */
private class JBReadPeriodActionListener implements ActionListener {
		
    @Override
    public void actionPerformed(ActionEvent e) {
    	readPeriod();
    }
}

/**
 * Actionlistener for Button to write the Baud
 */
private class JBSetBaudActionListener implements ActionListener {
	
    @Override
    public void actionPerformed(ActionEvent arg0) {
    	writeBaud();
    }
}

/**
 * writes the Baud
 */
public void writeBaud() {
	// The selected rate is stored as the device's new baud; the active rate changes only after the
	// CHANGE_WRITEBAUD event.
	setBaudMode = true; 
	panel.setInActive();
	device.setNewBaud(getSelectBaud().getSelected());
    infoPanel.reset();
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    AD44BaudWriter baudWriter = new AD44BaudWriter(device);
    list.add(baudWriter);
    BasicReader.startReader(this, this, this, list);
}

/**
 * reads the Baud
 */
public void readBaud() {
	setBaudMode = true; 
	panel.setInActive();
	// Copies the current selection again; when called from the CHANGE_WRITEBAUD branch, this is
	// the rate just written unless the selection was changed in between.
	device.setNewBaud(getSelectBaud().getSelected());
    infoPanel.reset();
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    AD44BaudReader baudReader = new AD44BaudReader(device);
    // nur ein versuch wird unternommen
    baudReader.setTryCount(1);
    list.add(baudReader);
    BasicReader.startReader(this, this, this, list);
}

/**
 * writes the Period
 */
public void writePeriod() {
	// Leaves baud mode so that isReady saves once the interval has been written.
	setBaudMode = false;
	panel.setInActive();
	// The field's integer is copied into the device first, so the writer sends it.
	device.setIntervallDauer(jTFPeriod.getInt());
    infoPanel.reset();
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    AD44IntervallDauerWriter intervallDauerWriter = new AD44IntervallDauerWriter(device);
    list.add(intervallDauerWriter);
    BasicReader.startReader(this, this, this, list);
}

/**
 * reads the Period
 */
public void readPeriod() {
	setBaudMode = false;
	panel.setInActive();
    infoPanel.reset();
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    intervallDauerReader = new AD44IntervallDauerReader(device);
    list.add(intervallDauerReader);
    BasicReader.startReader(this, this, this, list);
}

/**
 * returns the Label seconds
 * @return sekundenLabel
 */
protected JLabel getSekundenLabel() {
	if (sekundenLabel == null) {
		sekundenLabel = new JLabel();
		sekundenLabel.setText("Sekunden");
		sekundenLabel.setBounds(267, 35, 74, 16);
	}
	return sekundenLabel;
}

/**
 * returns the Panel with Controls for baudrate
 * @return panelBaud
 */
protected JPanel getPanelBaud() {
	if (panelBaud == null) {
		panelBaud = new JPanel();
		panelBaud.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		panelBaud.setLayout(null);
		panelBaud.setBounds(14, 280, 505, 39);
		panelBaud.add(getSelectBaud());
		panelBaud.add(getLabel());
		panelBaud.add(getJBSetBaud());
	}
	return panelBaud;
}

/**
 * returns the Dropdown-Box for selecting the Baud
 * @return selectBaud
 */
protected SelectBaud getSelectBaud() {
	if (selectBaud == null) {
		// The AD44 type selects the list of rates offered; init and CHANGE_BAUD set the selection
		// from the device.
		selectBaud = new SelectBaud(SelectBaud.TYPE_AD44);
		selectBaud.setBounds(172, 8, 81, 25);
	}
	return selectBaud;
}

/**
 * returns the Baudrate Label
 * @return label
 */
protected JLabel getLabel() {
	if (label == null) {
		label = new JLabel();
		label.setText("Baudrate ändern:");
		label.setBounds(10, 12, 128, 16);
	}
	return label;
}

/**
 * returns the Button to write Baudrate
 * @return jBSetBaud
 */
protected JButton getJBSetBaud() {
	if (jBSetBaud == null) {
		jBSetBaud = new JButton();
		jBSetBaud.setMargin(new Insets(2, 6, 2, 6));
		jBSetBaud.addActionListener(new JBSetBaudActionListener());
		jBSetBaud.setText("Schreiben");
		jBSetBaud.setBounds(366, 10, 106, 20);
	}
	return jBSetBaud;
}

/**
 * This panel has no owner name
 * 
 * @return null
 */
@Override
public String getOwnerName() {
  // Returns null, so this port owner has no owner name.
  return null;
}

public AD44InputPanel getAD44InputPanel() {
	return AD44InputPanel;
}

public void setAD44InputPanel(AD44InputPanel input) {
	AD44InputPanel = input;
}

} // end class
