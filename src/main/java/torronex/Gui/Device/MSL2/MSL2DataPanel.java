/*
 * Swing settings page for one MSL2 device that shows its clock, first and last period dates,
 * version, identifier, serial number, device address and time-sync flag. Each button builds a
 * reader or writer for the shared device and passes it to BasicReader.startReader with this panel
 * as listener, then disables the owning panel. Results come back as device change events in
 * dataChanged, which refreshes the fields through init and re-enables the page; errors reach
 * writeError and the info panel. initComponents must run once before use, and removeListener
 * detaches the panel from the device again.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2DateReader;
import torronex.Device.MSL2.Reader.MSL2FirstPeriodReader;
import torronex.Device.MSL2.Reader.MSL2IdentifierReader;
import torronex.Device.MSL2.Reader.MSL2LastPeriodReader;
import torronex.Device.MSL2.Reader.MSL2VersionNrReader;
import torronex.Device.MSL2.Writer.MSL2AddressWriter;
import torronex.Device.MSL2.Writer.MSL2DateWriter;
import torronex.Device.MSL2.Writer.MSL2DelPeriodWriter;
import torronex.Device.MSL2.Writer.MSL2IdentifierWriter;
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

/**
 * <p>Beschreibung: Diese Klasse visualisiert alle Messwerte und Informationen.
 Diese Klasse stellt außerdem die Oberfläche für alle Funktionen bereit.
 </p>
 * <p>Aufbau: Der Konstruktor erzeugt ein
 *              Objekt der Klasse DataPanel und übergibt dabei die Objekte BasicMainFrame,
 *              BasicMainPanel
 *              und Device.
 *              <p>
 *              Die Methode initComponents() initialisiert die Komponenten und meldet
 *              das Panel als ChangedListener beim Device an, damit
 *              es Ereignisse wie (ende empfangen) überwachen kann
 *              </p>
 *              Methoden:
 *<br>
 * <br>getPanelName() - liefert den Panel Name
 * <br>isReady() - wird durch das Interface implementiert und wird über ein neues Ereignis informiert
 * <br>init() - initialisiert alle Panel Komponenten
 * <br>removeListener() - meldet die Listener ab, damit diese Panel gelöscht werden kann
 * <br>save() - saves the page data
 *
 * </p>
 */

public class MSL2DataPanel
    extends DeviceSubPanel
    implements DataChangeListener, ReadyListener, ErrorListener, WriteListener,
    ReceiveListener, IDeviceAddressChange {
  /**
   * Created at the end of jbInit; write and each handler's reset go to it, so it must exist before
   * any job is started.
   */
  private JInfoPanel infoPanel;

  /**
   * Set only by the three-argument constructor; the no-argument constructor leaves it null, which
   * is why removeListener checks it.
   */
  MSL2Device device = null;

  /**
   * Each reader or writer field holds the most recent job of its kind and is replaced on every
   * button click.
   */
  MSL2DateReader dateReader = null;
  MSL2DateWriter dateWriter = null;
  MSL2FirstPeriodReader firstPeriodReader = null;
  MSL2LastPeriodReader lastPeriodReader = null;
  MSL2VersionNrReader versionNrReader = null;
  MSL2DelPeriodWriter delPeriodWriter = null;
  MSL2IdentifierReader identifierReader = null;
  MSL2IdentifierWriter identifierWriter = null;
  MSL2AddressWriter addressWriter = null;

  /**
   * Set to true by dataChanged for every change type it handles.
   */
  boolean readReady = false;

  /**
   * Keeps the action event of the latest read-all click.
   */
  ActionEvent event = null;
  /**
   * True from a read-all click until isReady; while true, setActive does nothing, so the buttons
   * stay disabled between the batched readers.
   */
  boolean readAllMode = false;

  /**
   * Optional; it receives the address text whenever the device reports CHANGE_ADDRESS.
   */
  IDeviceAddressChange deviceAddressChangeListener = null;

  /**
   * Shared by all instances and loaded when the class is initialised, so a missing bundle fails
   * class loading rather than a single lookup.
   */
  static ResourceBundle res = ResourceBundle.getBundle(
      "res.Gui.Device.MSL2.Res");

  /**
   * Lays out the default components without a device; init, save and the button handlers
   * dereference device, so they need the three-argument constructor.
   */
  public MSL2DataPanel() {
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Only stores the references; nothing is laid out until initComponents is called.
   */
  public MSL2DataPanel(MainFrame frame,
                       BasicMainPanel panel, MSL2Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * The formatted fields are replaced before jbInit because jbInit positions and adds whatever
   * objects the fields hold at that moment; replacing them afterwards would leave the unformatted
   * defaults on screen.
   */
  @Override
  public void initComponents() {
    try {
      jBWriteDeviceAddress.setVisible(false);
      jTFDeviceAddress.setEditable(false);
      // Time is shown and parsed as day.month.year hours:minutes:seconds.
      DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
      DateFormatter df = new DateFormatter(format);
      jFTTime = new JFormattedTextField(df);

      // One date-only formatter serves both period fields, so they show the day without a time of
      // day.
      DateFormat formatP = new SimpleDateFormat("dd.MM.yyyy");
      DateFormatter dfP = new DateFormatter(formatP);
      jFTFirstPeriod = new JFormattedTextField(dfP);
      jFTLastPeriod = new JFormattedTextField(dfP);


      jbInit();

      init();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    // Registration sits outside the try, so the panel listens for device changes even if layout or
    // init threw.
    device.addChangeListener(this);

  }

  /**
   * Tab title comes from the resource bundle.
   */
  @Override
  public String getPanelName() {
    return res.getString("einstellungen");
  }

  /**
   * Absolute layout: every component gets explicit bounds, and each button is wired through an
   * adapter class that forwards to the matching _actionPerformed method.
   */
  private void jbInit() throws Exception {
    // With a null layout the bounds set below alone decide size and position; a component added
    // without bounds keeps zero size.
    this.setLayout(null);

    jLTime.setText(res.getString("aktuellezeit"));
    jLTime.setBounds(new Rectangle(7, 8, 137, 21));

    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBounds(new Rectangle(14, 150, 505, 69));
    jPanel1.setLayout(null);
    jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
    jBReadTime.setText(res.getString("lesen"));
    jBReadTime.addActionListener(new
        MSLDataPanel_jBReadTime_actionAdapter(this));
    jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new MSLDataPanel_jBWrite_actionAdapter(this));
    jPanel2.setLayout(null);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBounds(new Rectangle(14, 8, 288, 65));
    jLabel1.setText(res.getString("ersterperiodenwert"));
    jLabel1.setBounds(new Rectangle(7, 5, 138, 19));
    jBReadFirstPeriod.setBounds(new Rectangle(123, 35, 116, 20));
    jBReadFirstPeriod.setText(res.getString("lesen"));
    jBReadFirstPeriod.addActionListener(new
        MSLDataPanel_jBReadFirstPeriod_actionAdapter(this));
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setBounds(new Rectangle(14, 75, 289, 65));
    jPanel3.setLayout(null);
    jLabel2.setText(res.getString("letzterperiodenwert"));
    jLabel2.setBounds(new Rectangle(7, 7, 125, 14));
    jBReadLastPeriod.setBounds(new Rectangle(123, 32, 114, 20));
    jBReadLastPeriod.setText(res.getString("lesen"));
    jBReadLastPeriod.addActionListener(new
        MSLDataPanel_jBReadLastPeriod_actionAdapter(this));
    jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
    jBPCTime.setText(res.getString("pczeitschreiben"));
    jBPCTime.addActionListener(new MSLDataPanel_jBPCTime_actionAdapter(this));
    jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
    jPVersionNr.setBounds(new Rectangle(14, 13, 505, 52));
    jPVersionNr.setLayout(null);
    jLVersionNr.setText("Version:");
    jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
    jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
    jBReadVersionNr.setText(res.getString("lesen"));
    jBReadVersionNr.addActionListener(new
        MSLDataPanel_jBReadVersionNr_actionAdapter(this));
    jPPeriod.setLayout(null);
    jPPeriod.setBorder(titledBorder1);
    jPPeriod.setBounds(new Rectangle(14, 230, 505, 147));
    jBDelPeriod.setBounds(new Rectangle(355, 22, 137, 20));
    jBDelPeriod.setText(res.getString("alle_loeschen"));
    jBDelPeriod.addActionListener(new
                                  MSLDataPanel_jBDelPeriod_actionAdapter(this));
    jPanel4.setLayout(null);
    jPanel4.setBorder(BorderFactory.createEtchedBorder());
    jPanel4.setBounds(new Rectangle(14, 78, 505, 57));
    jLabel3.setText(res.getString("kennung"));
    jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
    jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
    jBReadIdentifier.setText(res.getString("lesen"));
    jBReadIdentifier.addActionListener(new
        MSLDataPanel_jBReadIdentifier_actionAdapter(this));
    jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
    jBWriteIdentifier.setText(res.getString("schreiben"));
    jBWriteIdentifier.addActionListener(new
        MSLDataPanel_jBWriteIdentifier_actionAdapter(this));
    jBReadAll.setBounds(new Rectangle(356, 116, 134, 20));
    jBReadAll.setText(res.getString("alles_lesen"));
    jBReadAll.addActionListener(new MSLDataPanel_jBReadAll_actionAdapter(this));
    jLabel4.setText(res.getString("seriennr"));
    jLabel4.setBounds(new Rectangle(247, 6, 98, 16));
    jTFSerialNr.setEditable(false);
    jTFSerialNr.setBounds(new Rectangle(247, 26, 89, 21));
    jTFVersionNr.setEditable(false);
    jTFVersionNr.setBounds(new Rectangle(5, 25, 134, 21));
    jTFDeviceAddress.setText("0");
    jTFDeviceAddress.setBounds(new Rectangle(307, 23, 36, 22));
    jBWriteDeviceAddress.setBounds(new Rectangle(362, 23, 116, 22));
    jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
    jBWriteDeviceAddress.setText(res.getString("schreiben"));
    jBWriteDeviceAddress.addActionListener(new
        MSLDataPanel_jBWriteDeviceAddress_actionAdapter(this));
    jLabel5.setText(res.getString("geraeteadresse"));
    jLabel5.setBounds(new Rectangle(307, 3, 183, 16));
    jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
    jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
    jFTLastPeriod.setBounds(new Rectangle(9, 32, 100, 21));
    jFTFirstPeriod.setBounds(new Rectangle(5, 35, 100, 19));
    this.add(jPVersionNr, null);
    this.add(jPanel4, null);
    this.add(jPanel1, null);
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
	// The checkbox brings its own bounds from getCbSyncTime and sits under the PC-time button.
	jPanel1.add(getCbSyncTime());
    jPPeriod.add(jPanel3, null);
    jPPeriod.add(jBDelPeriod, null);
    jPPeriod.add(jBReadAll, null);
    jPPeriod.add(jPanel2, null);
    jPanel3.add(jLabel2, null);
    jPanel3.add(jBReadLastPeriod, null);
    jPanel3.add(jFTLastPeriod, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(jFTFirstPeriod, null);
    jPanel2.add(jBReadFirstPeriod, null);

    // The period group spans y 230 to 377 (230 + 147), so the info panel starts just below it at
    // 383.
    infoPanel = JInfoPanel.create();
    infoPanel.setBounds(14, 383, 505, 81);
    this.add(infoPanel);

  }

  /**
   * Copies the device model into the fields; time and period values are epoch milliseconds wrapped
   * in Date, and the version number and address are turned into text by concatenation with an
   * empty literal.
   */
  @Override
  public void init() {
    jFTTime.setValue(new Date(device.getTime()));
    jFTFirstPeriod.setValue(new Date(device.getFirstPeriod()));
    jFTLastPeriod.setValue(new Date(device.getLastPeriod()));
    jTFVersionNr.setText("" + device.getVersionNr());
    jTFIdentifier.setText(device.getIdentifier());
    jTFSerialNr.setText(device.getSerialNr());
    jTFDeviceAddress.setText("" + device.getDeviceAddress());
	getCbSyncTime().setSelected(device.isSyncTime());
    validate();
  }

  /**
   * Called when a job or batch finishes; readAllMode is cleared first, because setActive ignores
   * the call while it is still set.
   */
  @Override
  public void isReady(Object object) {
    readAllMode = false;
    setActive();
  }

  /**
   * Only updates the text field; nothing is written to the device or its model.
   */
  @Override
  public void changeDeviceAddress(int address) {
    jTFDeviceAddress.setText("" + address);
  }

  /**
   * Copies time, version, identifier and sync flag back into the model, but not address, serial
   * number or period dates. It requires the time field to hold a Date and the version text to be
   * an integer, otherwise the cast, getTime or parseInt throws.
   */
  @Override
  public void save() {
    Date d = null;
    d = (Date) jFTTime.getValue();
    device.setTime(d.getTime());
    device.setVersionNr(Integer.parseInt(jTFVersionNr.getText()));
    device.setIdentifier(jTFIdentifier.getText());
	device.setSyncTime(getCbSyncTime().isSelected());
  }

  /**
   * Undoes the registration made in initComponents so the device no longer calls this panel.
   */
  @Override
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * SMS and event additions are ignored; every other change refreshes the fields and re-enables
   * the owning panel. On CHANGE_DEL_PERIOD the period values are reset in the model after init has
   * already run, so the fields show the reset only at the next refresh.
   */
  @Override
  public void dataChanged(Object source, int type) {
    if (type != MSL2Device.CHANGE_ADD_SMS && type != MSL2Device.CHANGE_ADD_EVENT) {
      init();
      panel.setActive();

      readReady = true;
      if (type == MSL2Device.CHANGE_DEL_PERIOD) {
        device.setLastPeriod(0L);
        device.setFirstPeriod(0L);
      }
      else if (type == MSL2Device.CHANGE_ADDRESS &&
               deviceAddressChangeListener != null) {
        // The address comes from the text field that init has just refreshed from the device.
        deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
      }
    }
  }

  /**
   * Parses the address field; non-numeric text such as "12a" prints a stack trace and yields 0.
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

  public void setDeviceAddressChangeListener(IDeviceAddressChange
      deviceAddressChangeListener) {
    this.deviceAddressChangeListener = deviceAddressChangeListener;
  }

  /**
   * The type argument is ignored: the text goes to the info panel and the owning panel is
   * re-enabled so the user can retry.
   */
  @Override
  public void writeError(Object source, int type, String text) {
    write(source, text);
    panel.setActive();
  }

  int toogle = 0;
  /**
   * The three formatted fields declared here are replaced with date-formatted ones in
   * initComponents before layout.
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
  RTTextField jTFIdentifier = new RTTextField(32);
  JButton jBReadIdentifier = new JButton();
  JButton jBWriteIdentifier = new JButton();
  JButton jBReadAll = new JButton();
  JLabel jLabel4 = new JLabel();
  MyTextField jTFSerialNr = new MyTextField();
  MyTextField jTFDeviceAddress = new MyTextField();
  JButton jBWriteDeviceAddress = new JButton();
  JLabel jLabel5 = new JLabel();
  /**
   * Created lazily; always read it through getCbSyncTime, which may be the first call to create
   * it.
   */
  private JCheckBox cbSyncTime;

  /**
   * Messages whose source is a port reader are suppressed; all others are shown in the info panel.
   */
  @Override
  public void write(Object source, String text) {
    if (!(source instanceof IPortReader)) {
      infoPanel.write(text);
    }
  }

  /**
   * Only a null payload is acted on, reported as "no data" through writeError, which also
   * re-enables the panel; non-null data is ignored here.
   */
  @Override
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
   * Disables all eleven buttons while a job runs; the text fields and the sync checkbox stay
   * enabled.
   */
  @Override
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
    jBWriteDeviceAddress.setEnabled(false);
  }

  /**
   * Read buttons are always enabled, while the write, delete and PC-time buttons follow
   * Main.canWrite(); the device address button is updated too even though initComponents hides it.
   */
  @Override
  public void setActive() {
    if (!readAllMode) {
      jBPCTime.setEnabled(Main.canWrite());
      jBReadFirstPeriod.setEnabled(true);
      jBReadLastPeriod.setEnabled(true);
      jBReadTime.setEnabled(true);
      jBWrite.setEnabled(Main.canWrite());
      jBReadVersionNr.setEnabled(true);
      jBDelPeriod.setEnabled(Main.canWrite());
      jBReadIdentifier.setEnabled(true);
      jBWriteIdentifier.setEnabled(Main.canWrite());
      jBReadAll.setEnabled(true);
      jBWriteDeviceAddress.setEnabled(Main.canWrite());
    }
  }

  /**
   * Read handlers share one pattern: clear the info panel, build a fresh reader, start it with
   * this panel as both listeners, and disable the owning panel until dataChanged or writeError
   * re-enables it.
   */
  public void jBReadTime_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    dateReader = new MSL2DateReader(device);
    BasicReader.startReader(this, this, dateReader);
    panel.setInActive();
  }

  /**
   * The edited time is stored in the model before the writer is built from the device, and it
   * needs the field to hold a Date.
   */
  public void jBWrite_actionPerformed(ActionEvent e) {
    Date d = null;
    d = (Date) jFTTime.getValue();
    device.setTime(d.getTime());
    infoPanel.reset();
    dateWriter = new MSL2DateWriter(device);
    BasicReader.startReader(this, this, dateWriter);
    panel.setInActive();
  }

  public void jBReadFirstPeriod_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    firstPeriodReader = new MSL2FirstPeriodReader(device);
    BasicReader.startReader(this, this, firstPeriodReader);
    panel.setInActive();
  }

  public void jBReadLastPeriod_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    lastPeriodReader = new MSL2LastPeriodReader(device);
    BasicReader.startReader(this, this, lastPeriodReader);
    panel.setInActive();
  }

  /**
   * The model and the field each take their own currentTimeMillis reading, so the two values can
   * differ by a few milliseconds.
   */
  public void jBPCTime_actionPerformed(ActionEvent e) {
    device.setTime(System.currentTimeMillis());
    jFTTime.setValue(new Date(System.currentTimeMillis()));
    infoPanel.reset();
    dateWriter = new MSL2DateWriter(device);
    BasicReader.startReader(this, this, dateWriter);
    panel.setInActive();
  }

  public void jBReadVersionNr_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    versionNrReader = new MSL2VersionNrReader(device);
    BasicReader.startReader(this, this, versionNrReader);
    panel.setInActive();
  }

  /**
   * The message is passed as a one-element String array; only YES starts the delete, while No or
   * closing the dialog leaves everything unchanged.
   */
  public void jBDelPeriod_actionPerformed(ActionEvent e) {
    int response = JOptionPane.showConfirmDialog(this,
                                                 new String[] {
                                                 res.getString("delallperiod")
    }
        , res.getString("loeschen"), JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE);
    if (response == JOptionPane.YES_OPTION) {
      infoPanel.reset();
      delPeriodWriter = new MSL2DelPeriodWriter(device);
      BasicReader.startReader(this, this, delPeriodWriter);
      panel.setInActive();
    }
  }

  /**
   * The identifier text is stored in the model first, then the writer is built from the device.
   */
  public void jBWriteIdentifier_actionPerformed(ActionEvent e) {
    device.setIdentifier(jTFIdentifier.getText());
    infoPanel.reset();
    identifierWriter = new MSL2IdentifierWriter(device);
    BasicReader.startReader(this, this, identifierWriter);
    panel.setInActive();
  }

  public void jBReadIdentifier_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    identifierReader = new MSL2IdentifierReader(device);
    BasicReader.startReader(this, this, identifierReader);
    panel.setInActive();
  }

  /**
   * The flag is set before disabling so that setActive calls between the batched jobs stay without
   * effect. The five readers run in list order: date, version, first period, last period,
   * identifier; this panel is passed a third time, and isReady ends the mode.
   */
  public void jBReadAll_actionPerformed(ActionEvent e) {
    event = e;
    readAllMode = true;
    panel.setInActive();
    ArrayList<BasicReader> list = new ArrayList<BasicReader> ();
    dateReader = new MSL2DateReader(device);
    list.add(dateReader);
    versionNrReader = new MSL2VersionNrReader(device);
    list.add(versionNrReader);
    firstPeriodReader = new MSL2FirstPeriodReader(device);
    list.add(firstPeriodReader);
    lastPeriodReader = new MSL2LastPeriodReader(device);
    list.add(lastPeriodReader);
    identifierReader = new MSL2IdentifierReader(device);
    list.add(identifierReader);
    BasicReader.startReader(this, this, this, list);
  }

  /**
   * The text is parsed as a short and cast to char, so "5" becomes 5 and "-1" becomes 65535;
   * non-numeric text throws before the panel is disabled.
   */
  public void jBWriteDeviceAddress_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    char address = (char) Short.parseShort(jTFDeviceAddress.getText());
    addressWriter = new MSL2AddressWriter(device, address);
    BasicReader.startReader(this, this, addressWriter);
    panel.setInActive();
  }

  /**
   * Returns the same checkbox on every call; its label is fixed rather than taken from the bundle.
   */
  protected JCheckBox getCbSyncTime() {
	if (cbSyncTime == null) {
	  cbSyncTime = new JCheckBox("Zeitsynchronisation");
	  cbSyncTime.setBounds(205,37, 151, 23);
	}
	return cbSyncTime;
  }

}

/**
 * Each adapter class below forwards one button's ActionEvent to the matching handler on the panel
 * it was built with.
 */
class MSLDataPanel_jBReadAll_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBReadAll_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadAll_actionPerformed(e);
  }
}

/**
 * This adapter's button is hidden by initComponents, so the handler runs only if the button is
 * made visible again.
 */
class MSLDataPanel_jBWriteDeviceAddress_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBWriteDeviceAddress_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteDeviceAddress_actionPerformed(e);
  }
}

class MSLDataPanel_jBReadIdentifier_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBReadIdentifier_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}

class MSLDataPanel_jBWriteIdentifier_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBWriteIdentifier_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}

class MSLDataPanel_jBDelPeriod_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBDelPeriod_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBDelPeriod_actionPerformed(e);
  }
}

class MSLDataPanel_jBReadVersionNr_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBReadVersionNr_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadVersionNr_actionPerformed(e);
  }
}

class MSLDataPanel_jBPCTime_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBPCTime_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBPCTime_actionPerformed(e);
  }
}

class MSLDataPanel_jBReadLastPeriod_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBReadLastPeriod_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadLastPeriod_actionPerformed(e);
  }
}

class MSLDataPanel_jBReadFirstPeriod_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBReadFirstPeriod_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadFirstPeriod_actionPerformed(e);
  }
}

class MSLDataPanel_jBWrite_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBWrite_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}

/**
 * Bound to the read-time button in jbInit; it starts a single date reader.
 */
class MSLDataPanel_jBReadTime_actionAdapter
    implements java.awt.event.ActionListener {
  MSL2DataPanel adaptee;

  MSLDataPanel_jBReadTime_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadTime_actionPerformed(e);
  }
}
