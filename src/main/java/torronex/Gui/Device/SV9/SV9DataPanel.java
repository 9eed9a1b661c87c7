/*
 * Settings panel for an SV9 device that shows the device's time, version, identifier, serial
 * number, address, measure period and first and last period, and lets the user read or write each
 * of them. Each button creates one reader or writer for the device and passes it to
 * BasicReader.startReader with this panel as listener. Completion comes back through dataChanged,
 * which sets readReady, refills the fields from the device through init and re-enables the owning
 * panel. Actions with several steps run on a background thread that polls readReady between steps.
 * initComponents must run before init or save, because it builds the formatted fields, the sync
 * checkbox and the info panel that those methods use.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9DateReader;
import torronex.Device.SV9.Reader.SV9FirstPeriodReader;
import torronex.Device.SV9.Reader.SV9IdentifierReader;
import torronex.Device.SV9.Reader.SV9LastPeriodReader;
import torronex.Device.SV9.Reader.SV9MeasurePeriodReader;
import torronex.Device.SV9.Reader.SV9SerialReader;
import torronex.Device.SV9.Reader.SV9VersionNrReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9AddressWriter;
import torronex.Device.SV9.Writer.SV9DateWriter;
import torronex.Device.SV9.Writer.SV9DelPeriodWriter;
import torronex.Device.SV9.Writer.SV9IdentifierWriter;
import torronex.Device.SV9.Writer.SV9MeasurePeriodWriter;
import torronex.Device.SV9.Writer.SV9SerialWriter;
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
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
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

/**
 * Listens to its own device for data changes, receives error, write and receive callbacks from the
 * readers it starts, and forwards address changes through IDeviceAddressChange.
 */
public class SV9DataPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener, IDeviceAddressChange {
  private JInfoPanel infoPanel;
  /**
   * Resource bundle for the translated labels, button texts and dialog strings; several labels
   * below are set as literal text instead.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SV9.Res");

  int toogle = 0;
  /**
   * Placeholder only: initComponents replaces this field with a date-formatted instance before
   * jbInit adds it to the layout.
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
  JPanel jPPeriod = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JPanel jPanel4 = new JPanel();
  JLabel jLabel3 = new JLabel();
  /**
   * The identifier field; writeIdentifier sends its text to the device.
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
  JLabel jLabel1 = new JLabel();
  JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
  JLabel jLabel2 = new JLabel();
  JFormattedTextField jFTLastPeriod = new JFormattedTextField();
  JButton jBReadFirstPeriod = new JButton();
  JButton jBReadLastPeriod = new JButton();
  /**
   * Device edited by this panel; it stays null when the no-argument constructor is used.
   */
  SV9Device device = null;
    SV9DateReader dateReader = null;
    SV9FirstPeriodReader firstPeriodReader = null;
    SV9LastPeriodReader lastPeriodReader = null;
    SV9DateWriter dateWriter = null;
    SV9VersionNrReader versionNrReader = null;
    SV9IdentifierReader identifierReader = null;
    SV9IdentifierWriter identifierWriter = null;
    SV9SerialReader serialReader = null;
    SV9SerialWriter serialWriter = null;
    SV9AddressWriter addressWriter = null;
    SV9MeasurePeriodReader measurePeriodReader = null;
    SV9MeasurePeriodWriter measurePeriodWriter = null;
    /**
     * Completion flag shared between the Swing callbacks and the worker threads: dataChanged sets
     * it to true, and the waitFor loops reset it before a step and poll it afterwards.
     */
    boolean readReady = false;
    /**
     * Event of the last Read-all click, kept so the worker thread can pass it to the button
     * handlers it calls.
     */
    ActionEvent event = null;
    /**
     * While true, setActive leaves every button disabled, so the user cannot start another
     * operation between the steps of Read all.
     */
    boolean readAllMode = false;
    /**
     * Optional listener that dataChanged notifies after the device reports an address change.
     */
    IDeviceAddressChange deviceAddressChangeListener = null;
  JButton jBDelPeriod = new JButton();
    SV9DelPeriodWriter delPeriodWriter = null;
  JPanel jPanel2 = new JPanel();
  JButton jBWriteMeasurePeriod = new JButton();
  JButton jBReadMeasurePeriod = new JButton();
  JLabel jLabel6 = new JLabel();
  MyTextField jTFMeasurePeriod = new MyTextField();
  JLabel jLabel7 = new JLabel();
  /**
   * Serial number text taken when Write identifier is clicked, so writeSerial sends that value
   * even if the field changes while the thread runs.
   */
  String serial = null;
  private JCheckBox cbSyncTime;

  /**
   * Builds the layout without a device; jbInit does not touch device, so it can run here, while
   * init and save need the device set by the other constructor.
   */
  public SV9DataPanel() {
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Only stores the device; the components are built later in initComponents.
   */
  public SV9DataPanel(MainFrame frame, BasicMainPanel panel, SV9Device device) {
      super(frame, panel, device);
      this.device = device;
  }

  @Override
  public void initComponents() {
    try {
        // Registers for device change events so reader and writer results arrive in dataChanged;
        // removeListener undoes this.
        device.addChangeListener(this);
      // The time field shows seconds, while the two period fields below use a pattern that stops
      // at minutes.
      DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
      DateFormatter df = new DateFormatter(format);
      jFTTime = new JFormattedTextField(df);
      DateFormat formatP = new SimpleDateFormat("dd.MM.yyyy HH:mm");
      DateFormatter dfP = new DateFormatter(formatP);
      jFTFirstPeriod = new JFormattedTextField(dfP);
      // Both period fields share one DateFormatter instance.
      jFTLastPeriod = new JFormattedTextField(dfP);
      // jbInit must run after the formatted fields are created, because it positions and adds
      // whichever instances the fields hold at that moment.
      jbInit();
      init();
      // The serial field becomes editable only for this program type, and that editability decides
      // whether Write identifier also writes the serial number.
      if (Main.getType() == Main.COMSERVER_DEFAULT) {
        jTFSerialNr.setEditable(true);
      }
     } catch (Exception exception) {
       exception.printStackTrace();
     }
  }

  @Override
    public String getPanelName() {
        return res.getString("einstellungen");
    }

  /**
   * Absolute layout with pixel bounds; from top to bottom the groups are version and address,
   * identifier and serial, time, measure period, period values and the info panel.
   */
  private void jbInit() throws Exception {
            this.setLayout(null);
            jLTime.setText(res.getString("aktuelle_zeit_"));
            jLTime.setBounds(new Rectangle(7, 8, 137, 21));
            jPanel1.setBorder(BorderFactory.createEtchedBorder());
            jPanel1.setBounds(new Rectangle(14, 150, 505, 69));
            jPanel1.setLayout(null);
            jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
            jBReadTime.setText(res.getString("lesen"));
            jBReadTime.addActionListener(new SV9DataPanel_jBReadTime_actionAdapter(this));
            jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
            jBWrite.setText(res.getString("schreiben"));
            jBWrite.addActionListener(new SV9DataPanel_jBWrite_actionAdapter(this));
            jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
            jBPCTime.setText(res.getString("pczeitschreiben"));
            jBPCTime.addActionListener(new SV9DataPanel_jBPCTime_actionAdapter(this));
            jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
            jPVersionNr.setBounds(new Rectangle(14, 13, 505, 52));
            jPVersionNr.setLayout(null);
            jLVersionNr.setText("Version:");
            jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
            jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
            jBReadVersionNr.setText(res.getString("lesen"));
            jBReadVersionNr.addActionListener(new SV9DataPanel_jBReadVersionNr_actionAdapter(this));
            jPPeriod.setLayout(null);
            jPPeriod.setBorder(titledBorder1);
            jPPeriod.setBounds(new Rectangle(14, 277, 505, 95));
            jPanel4.setLayout(null);
            jPanel4.setBorder(BorderFactory.createEtchedBorder());
            jPanel4.setBounds(new Rectangle(14, 78, 505, 57));
            jLabel3.setText(res.getString("kennung_"));
      jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
      jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
      jBReadIdentifier.setText(res.getString("lesen"));
      jBReadIdentifier.addActionListener(new SV9DataPanel_jBReadIdentifier_actionAdapter(this));
      jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
      jBWriteIdentifier.setText(res.getString("schreiben"));
      jBWriteIdentifier.addActionListener(new SV9DataPanel_jBWriteIdentifier_actionAdapter(this));
      jBReadAll.setBounds(new Rectangle(350, 62, 134, 20));
      jBReadAll.setText(res.getString("alles_lesen"));
      jBReadAll.addActionListener(new SV9DataPanel_jBReadAll_actionAdapter(this));
      jLabel4.setText(res.getString("seriennr_"));
      jLabel4.setBounds(new Rectangle(247, 6, 98, 16));
      jTFSerialNr.setEditable(false);
            jTFSerialNr.setBounds(new Rectangle(247, 26, 89, 21));
            jTFVersionNr.setEditable(false);
            jTFVersionNr.setBounds(new Rectangle(5, 25, 134, 21));
      // Default address text, shown until init copies the device's address.
      jTFDeviceAddress.setText("0");
            jTFDeviceAddress.setBounds(new Rectangle(307, 23, 36, 22));
            jBWriteDeviceAddress.setBounds(new Rectangle(362, 23, 116, 22));
            jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
            jBWriteDeviceAddress.setText(res.getString("schreiben"));
            jBWriteDeviceAddress.addActionListener(new SV9DataPanel_jBWriteDeviceAddress_actionAdapter(this));
            jLabel5.setText(res.getString("geraeteadresse_"));
            jLabel5.setBounds(new Rectangle(307, 3, 183, 16));
            jLabel1.setText("Erster Periodenwert:");
            jLabel1.setBounds(new Rectangle(7, 8, 132, 21));
            jLabel2.setText("Letzter Periodenwert:");
            jLabel2.setBounds(new Rectangle(7, 49, 130, 18));
            jBReadFirstPeriod.setBounds(new Rectangle(149, 25, 111, 19));
            jBReadFirstPeriod.setText("Lesen");
            jBReadFirstPeriod.addActionListener(new SV9DataPanel_jBReadFirstPeriod_actionAdapter(this));
            jBReadLastPeriod.setBounds(new Rectangle(149, 70, 110, 18));
            jBReadLastPeriod.setText("Lesen");
            jBReadLastPeriod.addActionListener(new SV9DataPanel_jBReadLastPeriod_actionAdapter(this));
      jBDelPeriod.setBounds(new Rectangle(354, 25, 128, 21));
      jBDelPeriod.setText("Alles löschen");
        jBDelPeriod.addActionListener(new SV9DataPanel_jBDelPeriod_actionAdapter(this));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBounds(new Rectangle(14, 233, 505, 32));
        jPanel2.setLayout(null);
        jBWriteMeasurePeriod.setBounds(new Rectangle(377, 7, 108, 19));
        jBWriteMeasurePeriod.setText("Schreiben");
        jBWriteMeasurePeriod.addActionListener(new SV9DataPanel_jBWriteMeasurePeriod_actionAdapter(this));
        jBReadMeasurePeriod.setBounds(new Rectangle(255, 7, 108, 19));
        jBReadMeasurePeriod.setText("Lesen");
        jBReadMeasurePeriod.addActionListener(new SV9DataPanel_jBReadMeasurePeriod_actionAdapter(this));
        jLabel6.setText("min.");
        jLabel6.setBounds(new Rectangle(148, 9, 25, 14));
        // Default measure period text in minutes, shown until init copies the device's value.
        jTFMeasurePeriod.setText("15");
        jTFMeasurePeriod.setBounds(new Rectangle(108, 7, 33, 19));
        jLabel7.setText("Messperiode:");
        jLabel7.setBounds(new Rectangle(9, 9, 79, 14));
        jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
        jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
        jFTLastPeriod.setBounds(new Rectangle(7, 70, 129, 19));
        jFTFirstPeriod.setBounds(new Rectangle(7, 26, 131, 21));
        this.add(jPVersionNr, null);
            this.add(jPanel4, null);
            this.add(jPanel1, null);
            this.add(jPanel2, null);
            this.add(jPPeriod, null);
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
            jPanel1.add(jBReadTime, null);
            jPanel1.add(jBWrite, null);
            jPanel1.add(jBPCTime, null);
        // Creates the sync checkbox on first call; init and save read cbSyncTime, so jbInit must
        // have run before them.
        jPanel1.add(getCbSyncTime());
        jPanel2.add(jBWriteMeasurePeriod, null);
        jPanel2.add(jBReadMeasurePeriod, null);
        jPanel2.add(jLabel7, null);
        jPanel2.add(jTFMeasurePeriod, null);
        jPanel2.add(jLabel6, null);
            jPPeriod.add(jBReadAll, null);
            jPPeriod.add(jLabel2, null);
            jPPeriod.add(jLabel1, null);
            jPPeriod.add(jFTFirstPeriod, null);
            jPPeriod.add(jFTLastPeriod, null);
            jPPeriod.add(jBReadFirstPeriod, null);
            jPPeriod.add(jBReadLastPeriod, null);
            jPPeriod.add(jBDelPeriod, null);
    
    // InfoPanel
    infoPanel = JInfoPanel.create();
    infoPanel.setBounds(14, 378, 505, 89);
    this.add(infoPanel);
    }

  @Override
  public void init() {
    // invalidate and validate bracket the updates so the layout is recomputed once after all
    // fields change.
    invalidate();
    // Device times are millisecond values and are wrapped in Date objects for the formatted
    // fields.
    jFTTime.setValue(new Date(device.getTime()));
    jFTFirstPeriod.setValue(new Date(device.getFirstPeriod()));
    jFTLastPeriod.setValue(new Date(device.getLastPeriod()));
    jTFVersionNr.setText("" + device.getVersionNr());
    jTFMeasurePeriod.setText("" + device.getMeasurePeriod());
    cbSyncTime.setSelected(device.isSyncTime());
    String id = device.getIdentifier();
    // The identifier is trimmed before display; a null identifier is passed to setText unchanged.
    if(id != null)
      id = id.trim();
    jTFIdentifier.setText(id);
    jTFSerialNr.setText(device.getSerialNr());
    jTFDeviceAddress.setText("" + device.getDeviceAddress());
    validate();
  }

  public void changeDeviceAddress(int address) {
    jTFDeviceAddress.setText("" + address);
  }

  @Override
  public void save() {
    // Copies the edited fields back into the device object only; nothing is sent to the device
    // here, and the serial number and address are not saved.
    Date d = null;
    d = (Date) jFTTime.getValue();
    device.setTime(d.getTime());
    device.setSyncTime(cbSyncTime.isSelected());
    device.setVersionNr(Integer.parseInt(jTFVersionNr.getText()));
    // Text in the measure period field that is not a number leaves the device's previous value in
    // place, and saving continues with the identifier.
    try {
        device.setMeasurePeriod(Integer.parseInt(jTFMeasurePeriod.getText()));
    }
    catch(NumberFormatException ex) {
        ex.printStackTrace();
    }
 
    device.setIdentifier(jTFIdentifier.getText());
  }

  @Override
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  @Override
    public void dataChanged(Object source, int type) {
        // Any change type except CHANGE_ADD_SMS counts as the end of an operation and releases
        // waitFor loops polling readReady.
        if(type != SV9Device.CHANGE_ADD_SMS) {
          readReady = true;
          if(type == SV9Device.CHANGE_DEL_PERIOD) {
            // After the periods are deleted, both period values are set to 0, so init shows time
            // value 0 in both fields.
            device.setLastPeriod(0);
            device.setFirstPeriod(0);
          }
          else if(type == SV9Device.CHANGE_FIRSTPERIOD) {
            try {
              // The device is saved whenever its first period changes; a failure is only printed.
              device.save();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
          }
          else if((type == SV9Device.CHANGE_ADDRESS) && (deviceAddressChangeListener != null)) {
            // getDeviceAddress reads the text field before init rewrites it from the device, so
            // the listener gets the address currently in the field.
            deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
          }
          // Refills every field from the device and then re-enables the owning panel.
          init();
          panel.setActive();
      }
    }

  /**
   * Parses the address field; for example "12" gives 12, while empty or non-numeric text gives 0
   * and prints the exception.
   */
  public int getDeviceAddress() {
    int ret = 0;
    try {
      ret = Integer.parseInt(jTFDeviceAddress.getText());
    }
    catch (NumberFormatException ex1) {
      ex1.printStackTrace();
      ret = 0;
    }
    return ret;
  }

  public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener) {
    this.deviceAddressChangeListener = deviceAddressChangeListener;
  }

  @Override
    public void writeError(Object source, int type, String text) {
        // The error type is ignored: the text goes to the info panel and the owning panel is
        // re-enabled, so a failed operation also ends the disabled state.
        write(source, text);
        panel.setActive();
  }

  @Override
  public void write(Object source, String text) {
    // Messages whose source is an IPortReader are not shown; all other sources are appended to the
    // info panel.
    if ((source instanceof IPortReader) == false) {
      infoPanel.write(text);
    }
  }
	
	@Override
    public void receive(byte[] data) {
        try {
		  // Only null data is handled here, reported as the error "no data"; received bytes are
		  // not processed by this panel.
		  if(data==null) {
		      writeError(this, 0, "no data");
		  }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
  }

  @Override
  public void setInActive() {
    // Disables all thirteen action buttons while an operation runs; the text fields and the sync
    // checkbox stay enabled.
    jBPCTime.setEnabled(false);
    jBReadTime.setEnabled(false);
    jBWrite.setEnabled(false);
    jBReadVersionNr.setEnabled(false);
    jBReadIdentifier.setEnabled(false);
    jBWriteIdentifier.setEnabled(false);
    jBReadAll.setEnabled(false);
    jBDelPeriod.setEnabled(false);
    jBReadFirstPeriod.setEnabled(false);
    jBReadLastPeriod.setEnabled(false);
    jBReadMeasurePeriod.setEnabled(false);
    jBWriteMeasurePeriod.setEnabled(false);
    jBWriteDeviceAddress.setEnabled(false);
  }

  @Override
  public void setActive() {
    // During Read all this does nothing, so the buttons stay disabled between steps until
    // jBReadAll clears readAllMode.
    if(!readAllMode) {
      // The write buttons for time, identifier and address follow Main.canWrite, while Delete all
      // and the measure period write are enabled regardless.
      jBPCTime.setEnabled(Main.canWrite());
      jBReadTime.setEnabled(true);
      jBWrite.setEnabled(Main.canWrite());
      jBReadVersionNr.setEnabled(true);
      jBReadIdentifier.setEnabled(true);
      jBWriteIdentifier.setEnabled(Main.canWrite());
      jBReadAll.setEnabled(true);
      jBDelPeriod.setEnabled(true);
      jBReadFirstPeriod.setEnabled(true);
      jBReadLastPeriod.setEnabled(true);
      jBWriteDeviceAddress.setEnabled(Main.canWrite());
      jBReadMeasurePeriod.setEnabled(true);
      jBWriteMeasurePeriod.setEnabled(true);
    }
  }

  public void jBReadTime_actionPerformed(ActionEvent e) {
    // Common pattern of the single-step handlers: disable the buttons, clear the info panel,
    // create a new reader and start it with this panel as listener.
    panel.setInActive();
    infoPanel.reset();
    dateReader = new SV9DateReader(device);
    BasicReader.startReader(this, this, dateReader);
  }

  public void jBWrite_actionPerformed(ActionEvent e) {
    panel.setInActive();
    Date d = null;
    d = (Date) jFTTime.getValue();
    // The edited time is copied into the device before the writer is created, so the writer sends
    // the field's value.
    device.setTime(d.getTime());
    infoPanel.reset();
    dateWriter = new SV9DateWriter(device);
    BasicReader.startReader(this, this, dateWriter);
  }

  public void jBPCTime_actionPerformed(ActionEvent e) {
    panel.setInActive();
    // The device time and the field come from two separate clock reads, so they can differ by a
    // few milliseconds.
    device.setTime(System.currentTimeMillis());
    jFTTime.setValue(new Date(System.currentTimeMillis()));
    infoPanel.reset();
    dateWriter = new SV9DateWriter(device);
    BasicReader.startReader(this, this, dateWriter);
  }

  public void jBReadVersionNr_actionPerformed(ActionEvent e) {
    panel.setInActive();
    infoPanel.reset();
    versionNrReader = new SV9VersionNrReader(device);
        BasicReader.startReader(this, this, versionNrReader);
  }

  public void jBWriteIdentifier_actionPerformed(ActionEvent e) {
    // The serial number is read and stored before the thread starts, so the later writeSerial call
    // uses the text present at click time.
    serial = jTFSerialNr.getText();
    if (jTFSerialNr.isEditable()) {
      device.setSerialNr(serial);
      // Runs both writes in sequence on a background thread, so the Swing thread is not blocked
      // while waiting for the first write to complete.
      Thread t = new Thread() {
        @Override
        public void run() {
          writeIdentifier();
          waitFor();
          writeSerial();
          waitFor();
          }

        // Resets readReady and then polls it every 200 ms for at most 100 rounds, so each step
        // waits up to about 20 seconds before moving on.
        public void waitFor() {
          readReady = false;
          int i = 0;
          while ((!readReady) && (i < 100)) {
            try {
              sleep(200);
            }
            catch (InterruptedException ex) {}
            i++;
          }
        }
      };
      t.start();
    } else {
        // With a non-editable serial field only the identifier is written, directly on the calling
        // thread.
        writeIdentifier();
    }
  }

  public void writeIdentifier() {
    panel.setInActive();
    String id = jTFIdentifier.getText();
    if(id == null || id.length() == 0)
      id = " ";
    device.setIdentifier(id);
    identifierWriter = new SV9IdentifierWriter(device);
    BasicReader.startReader(this, this, identifierWriter);
  }

  public void writeSerial() {
    panel.setInActive();
    device.setSerialNr(serial);
    serialWriter = new SV9SerialWriter(device);
    BasicReader.startReader(this, this, serialWriter);
  }

  /**
   * Unlike the button handlers, this and readSerial do not clear the info panel, so messages from
   * earlier steps stay visible.
   */
  public void readIdentifier() {
    panel.setInActive();
    identifierReader = new SV9IdentifierReader(device);
    BasicReader.startReader(this, this, identifierReader);
  }

  public void readSerial() {
    panel.setInActive();
    serialReader = new SV9SerialReader(device);
    BasicReader.startReader(this, this, serialReader);
  }

  public void jBReadIdentifier_actionPerformed(ActionEvent e) {
    // Reads the identifier and then the serial number on a background thread, waiting for each
    // read to complete before the next.
    Thread t = new Thread() {
      @Override
      public void run() {
          readReady = false;
          readIdentifier();
          waitFor();
          readReady = false;
          readSerial();
          waitFor();
        }

      public void waitFor() {
        readReady = false;
        int i = 0;
        while ((!readReady) && (i < 100)) {
          try {
            sleep(200);
          }
          catch (InterruptedException ex) {}
          i++;
        }
        // An extra 200 ms pause after each wait, including after a timeout, before the next step
        // starts.
        try {
          sleep(200);
        }
        catch (InterruptedException ex1) {}
      }
    };
    t.start();
  }

  /**
   * Reads seven values one after another: version, identifier, serial, time, measure period, first
   * period and last period.
   */
  public void jBReadAll_actionPerformed(ActionEvent e) {
    event = e;
    readAllMode = true;
    Thread t = new Thread() {
      @Override
      public void run() {
        // Minimum priority for the polling thread; the reads themselves are started by
        // BasicReader.
        this.setPriority(Thread.MIN_PRIORITY);
        readReady = false;
        jBReadVersionNr_actionPerformed(event);
        waitFor();
        readReady = false;
        readIdentifier();
        waitFor();
        readReady = false;
        readSerial();
        waitFor();
          readReady = false;
          jBReadTime_actionPerformed(event);
          waitFor();
        readReady = false;
        jBReadMeasurePeriod_actionPerformed(event);
        waitFor();
        readReady = false;
        jBReadFirstPeriod_actionPerformed(event);
        waitFor();
        readReady = false;
        jBReadLastPeriod_actionPerformed(event);
        // readAllMode is cleared before the last wait, so the completion of the last-period read
        // re-enables the buttons through setActive.
        readAllMode = false;
        waitFor();
        }

      // This waitFor does not reset readReady itself, so run clears it before each step; it polls
      // up to 100 times 200 ms and then pauses 500 ms, and an interrupt ends the wait early.
      public void waitFor() {
        int i = 0;
        try {
          while ((!readReady) && (i < 100)) {
            sleep(200);
            i++;
          }
          sleep(500);
        }
        catch (InterruptedException ex1) {}
      }
    };
    t.start();
  }

  public void jBWriteDeviceAddress_actionPerformed(ActionEvent e) {
    char address;
    try {
      // The text is parsed as a short and cast to char; for example "5" gives 5 and "-1" gives
      // 65535, while text outside the short range fails to parse and nothing is written.
      address = (char) Short.parseShort(jTFDeviceAddress.getText());
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
      // On a parse failure the handler returns before disabling the buttons, so the panel stays
      // usable.
      return;
    }
    panel.setInActive();
    infoPanel.reset();
    addressWriter = new SV9AddressWriter(device, address);
    BasicReader.startReader(this, this, addressWriter);
  }

  public void jBReadFirstPeriod_actionPerformed(ActionEvent e) {
    panel.setInActive();
    infoPanel.reset();
    firstPeriodReader = new SV9FirstPeriodReader(device);
    BasicReader.startReader(this, this, firstPeriodReader);
  }

  public void jBReadLastPeriod_actionPerformed(ActionEvent e) {
    panel.setInActive();
    infoPanel.reset();
    lastPeriodReader = new SV9LastPeriodReader(device);
    BasicReader.startReader(this, this, lastPeriodReader);
  }

    public void jBDelPeriod_actionPerformed(ActionEvent e) {
      // Deleting the periods needs a Yes in the confirmation dialog; any other answer, including
      // closing it, does nothing.
      int response = JOptionPane.showConfirmDialog(this, new String[] { res.getString("delallperiod") },
                                                   res.getString("loeschen"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (response == JOptionPane.YES_OPTION) {
        panel.setInActive();
        infoPanel.reset();
        // When the device reports CHANGE_DEL_PERIOD, dataChanged sets both period values to 0.
        delPeriodWriter = new SV9DelPeriodWriter(device);
        BasicReader.startReader(this, this, delPeriodWriter);
      }
  }

  public void jBReadMeasurePeriod_actionPerformed(ActionEvent e) {
      panel.setInActive();
      infoPanel.reset();
      measurePeriodReader = new SV9MeasurePeriodReader(device);
      BasicReader.startReader(this, this, measurePeriodReader);
  }

  public void jBWriteMeasurePeriod_actionPerformed(ActionEvent e) {
      // The dialog warns that writing the measure period also deletes all period values; only Yes
      // continues.
      int response = JOptionPane.showConfirmDialog(this, new String[] { "Auch alle Periodenwerte werden gelöscht!" },
                                                   "Messperiode setzen?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (response == JOptionPane.YES_OPTION) {

          // The field is parsed only after confirmation; text that is not a number is not written.
          // The device value is set before the writer is created.
          int measurePeriod;
          try {
              measurePeriod = Integer.parseInt(jTFMeasurePeriod.getText());
          } catch (NumberFormatException ex) {
              ex.printStackTrace();
              return;
          }
          // The buttons are disabled only after the value has parsed, so a rejected value leaves
          // the panel enabled.
          panel.setInActive();
          device.setMeasurePeriod(measurePeriod);
          infoPanel.reset();
          measurePeriodWriter = new SV9MeasurePeriodWriter(device);
          BasicReader.startReader(this, this, measurePeriodWriter);
      }

  }

/**
 * Creates the checkbox on first use and returns the same instance on later calls; init copies the
 * device's sync setting into it and save copies it back.
 */
private JCheckBox getCbSyncTime() {
    if (cbSyncTime == null) {
        cbSyncTime = new JCheckBox("Zeitsynchronisation");
        cbSyncTime.setBounds(205, 37, 151, 23);
    }
    return cbSyncTime;
}

}

/**
 * Each button has one adapter like this, registered in jbInit, that forwards the click to the
 * matching panel handler.
 */
class SV9DataPanel_jBReadTime_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBReadTime_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadTime_actionPerformed(e);
  }
}

/**
 * Forwards clicks of the time write button to jBWrite_actionPerformed.
 */
class SV9DataPanel_jBWrite_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBWrite_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}

/**
 * Forwards clicks of the PC time button, which writes the computer's clock to the device.
 */
class SV9DataPanel_jBPCTime_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBPCTime_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jBPCTime_actionPerformed(e);
  }
}

class SV9DataPanel_jBReadVersionNr_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBReadVersionNr_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadVersionNr_actionPerformed(e);
  }
}

/**
 * Forwards to jBWriteIdentifier_actionPerformed, which may also write the serial number.
 */
class SV9DataPanel_jBWriteIdentifier_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBWriteIdentifier_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}

class SV9DataPanel_jBReadIdentifier_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBReadIdentifier_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}

/**
 * Forwards to jBReadAll_actionPerformed, which starts the background read sequence.
 */
class SV9DataPanel_jBReadAll_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBReadAll_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadAll_actionPerformed(e);
  }
}

/**
 * Forwards to jBWriteDeviceAddress_actionPerformed, which parses the address before writing.
 */
class SV9DataPanel_jBWriteDeviceAddress_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBWriteDeviceAddress_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteDeviceAddress_actionPerformed(e);
  }
}

class SV9DataPanel_jBReadFirstPeriod_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBReadFirstPeriod_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadFirstPeriod_actionPerformed(e);
  }
}

class SV9DataPanel_jBReadLastPeriod_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBReadLastPeriod_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadLastPeriod_actionPerformed(e);
  }
}

/**
 * Forwards to jBDelPeriod_actionPerformed, which asks for confirmation first.
 */
class SV9DataPanel_jBDelPeriod_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBDelPeriod_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
      adaptee.jBDelPeriod_actionPerformed(e);
  }
}

class SV9DataPanel_jBReadMeasurePeriod_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBReadMeasurePeriod_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
      adaptee.jBReadMeasurePeriod_actionPerformed(e);
  }
}

/**
 * Forwards to jBWriteMeasurePeriod_actionPerformed, which asks for confirmation before parsing and
 * writing.
 */
class SV9DataPanel_jBWriteMeasurePeriod_actionAdapter implements java.awt.event.ActionListener {
  SV9DataPanel adaptee;

  SV9DataPanel_jBWriteMeasurePeriod_actionAdapter(SV9DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
      adaptee.jBWriteMeasurePeriod_actionPerformed(e);
  }
}
