/*
 * Shows and edits the settings of an MSL3 device (version, serial number, identifier, four
 * callback numbers, e-mail, date, password, quit signal, status period, relay SMS texts and send
 * hour) and exchanges them with the device. Read queues a list of readers through
 * BasicReader.startReader. The device then calls dataChanged, which refreshes every field from the
 * device model through init. Write first copies the fields into the model with save, stores it
 * with device.save(), and then queues the writers. A single-shot Swing timer can re-run Read at a
 * fixed interval, and a static flag decides whether the next cycle fires.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3DateReader;
import torronex.Device.MSL3.Reader.MSL3GSMModem2Reader;
import torronex.Device.MSL3.Reader.MSL3IdentifierReader;
import torronex.Device.MSL3.Reader.MSL3RelaisReader;
import torronex.Device.MSL3.Reader.MSL3SerialReader;
import torronex.Device.MSL3.Reader.MSL3VersionNrReader;
import torronex.Device.MSL3.Writer.MSL3DateWriter;
import torronex.Device.MSL3.Writer.MSL3GSMModem2Writer;
import torronex.Device.MSL3.Writer.MSL3IdentifierWriter;
import torronex.Device.MSL3.Writer.MSL3RelaisWriter;
import torronex.Device.MSL3.Writer.MSL3SerialWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Common.SelectHour;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.RTDateField;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * The panel is its own listener for device changes, reader error and progress text, the Ctrl+D key
 * action and the end of a reader sequence.
 */
public class MSL3ParaPanelAlt extends DeviceSubPanel implements DataChangeListener,
  ErrorListener,
  WriteListener,
  ActionListener,
  ReadyListener {
  private JInfoPanel infoPanel;

  /**
   * Shares the resource bundle of MSL3InputPanel, so every key used below must exist in that
   * bundle.
   */
  static ResourceBundle res = MSL3InputPanel.res;
  JLabel jLVersion = new JLabel();
  RTIntField jTFVersion = new RTIntField();
  JLabel jLSerialNr = new JLabel();
  MyTextField jTFSerialNr = new MyTextField();
  JLabel jLUniqueName = new JLabel();
  RTTextField jTFUniqueName = new RTTextField(20);
  JLabel jLAnswerCall_1 = new JLabel();
  RTTextField jTFAnswerCall_1 = new RTTextField(20);
  JLabel jLAnswercall_2 = new JLabel();
  RTTextField jTFAnswerCall_2 = new RTTextField(20);
  JLabel jLAnswerCall_3 = new JLabel();
  RTTextField jTFAnswerCall_3 = new RTTextField(20);
  /**
   * The fourth callback number has no label of its own; selectEMail sits at the label position of
   * the same row (y = 201).
   */
  RTTextField jTFAnswerCall_4 = new RTTextField(20);
  JLabel jLDate = new JLabel();
  RTDateField jTFDate = new RTDateField();
  MainFrame frame = null;
  MSL3Device device = null;
  JButton jBRead = new JButton();
  JButton jBWrite = new JButton();
  JLabel jLabel1 = new JLabel();
  RTIntField jTFStatusPeriod = new RTIntField();
  JLabel jLabel2 = new JLabel();
  JLabel jLRelaisState = new JLabel();
  JLabel jLabel3 = new JLabel();
  RTTextField jTFRelaisOn = new RTTextField(30);
  JLabel jLabel4 = new JLabel();
  RTTextField jTFRelaisOff = new RTTextField(30);
  JToggleButton jTBSetRelais = new JToggleButton();
  /**
   * Seconds between automatic rereads; "0" or any text that does not parse as an integer gives a
   * single read.
   */
  MyTextField jTPeriod = new MyTextField();
  JLabel jLabel5 = new JLabel();
  JButton jBStop = new JButton();
  JLabel jLPeriod = new JLabel();
  boolean stopReading = true;
  /**
   * Replaced on each Read that has a positive period; it fires only once, and the Read it starts
   * arms the next one.
   */
  Timer periodTimer = null;
  boolean hasRead = false;
  boolean debug = false;
  JLabel jLQuitSignal = new JLabel();
  MyTextField jTFQuitSignal = new MyTextField();
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel7 = new JLabel();
  MyTextField jTFPassword = new MyTextField();
  /**
   * Static, so it is shared by every instance of this panel; it gates both the timer callback and
   * the reactivation of the parent panel in dataChanged.
   */
  public static boolean readPeriodActive = false;
  SelectEMail selectEMail = new SelectEMail();
  MyTextField jTFEMail = new MyTextField();
  JLabel jLEMail = new JLabel();
  JLabel jLabel6 = new JLabel();
  SelectHour selectHour1 = new SelectHour();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Builds the layout at once but leaves device null, so init must not be called on an instance
   * made this way.
   */
  public MSL3ParaPanelAlt() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates no components; the caller must call initComponents before the panel is shown or used.
   */
  public MSL3ParaPanelAlt(MainFrame frame, BasicMainPanel mainPanel, MSL3Device device) {
    super(frame, mainPanel, device);

    this.device = device;
  }

  /**
   * The order matters: selectHour1 is replaced before jbInit so that the SelectHour(true) instance
   * is the one added to jPanel2. jbInit runs before init so the fields exist when they are filled.
   * The change listener is added last, so dataChanged cannot reach half-built fields. Any
   * exception is only printed, which can leave the panel partly built.
   */
  public void initComponents() {
    try {
      selectHour1 = new SelectHour(true);
      jbInit();
      init();
      // Ctrl+D toggles the debug flag
      KeyStroke debuging = KeyStroke.getKeyStroke(KeyEvent.VK_D,
        java.awt.Event.CTRL_MASK, false);
      // The command string "debuging" is what actionPerformed compares against; the two must stay
      // identical.
      this.registerKeyboardAction(this, "debuging",
        debuging, JComponent.WHEN_IN_FOCUSED_WINDOW);
      // For these server types the serial number can only be shown, but save still copies the
      // field back into the device.
      if (Main.getType() == Main.COMSERVER_STULZ ||
          Main.getType() == Main.COMSERVER_SMS2 ||
          Main.getType() == Main.COMSERVER_WEB ||
          Main.getType() == Main.COMSERVER_GMC ||
          Main.getType() == Main.COMSERVER_GMC_JSON ||
          Main.getType() == Main.COMSERVER_COMPTROL_VARIO) {
        jTFSerialNr.setEditable(false);
        jLSerialNr.setEnabled(false);
      }
      // The version field is never editable, yet save writes its integer value back to the device.
      jTFVersion.setEditable(false);
      jBStop.setEnabled(false);
      device.addChangeListener(this);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Requires a non-null device whose GSM modem telephone array has at least four entries and whose
   * relay flag array has at least one. The relay label follows flag index 0.
   */
  public synchronized void init() {
    jTFVersion.setText("" + device.getVersion());
    jTFDate.setDate(device.getTime());
    // Without this check a null serial would show as the text "null", because "" + null yields
    // that string.
    if (device.getSerialNr() != null) {
      jTFSerialNr.setText("" + device.getSerialNr());
    }
    else {
      jTFSerialNr.setText("");
    }
    jTFPassword.setText(device.getPassword());
    jTFUniqueName.setText(device.getUniqueName());
    jTFAnswerCall_1.setText(device.getGSMModem().getTelephone() [0]);
    jTFAnswerCall_2.setText(device.getGSMModem().getTelephone() [1]);
    jTFAnswerCall_3.setText(device.getGSMModem().getTelephone() [2]);
    jTFAnswerCall_4.setText(device.getGSMModem().getTelephone() [3]);
    jTFQuitSignal.setText(device.getQuitSignal());
    jTFStatusPeriod.setText("" + device.getStatusPeriod());
    if (device.getRelaisFlags() [0]) {
      jLRelaisState.setText(res.getString("relais_aktiv"));
    }
    else {
      jLRelaisState.setText(res.getString("relais_nicht_aktiv"));
    }
    jTFRelaisOn.setText(device.getGSMModem().getParaRelaisOn());
    jTFRelaisOff.setText(device.getGSMModem().getParaRelaisOff());
    // A non-empty stored address selects e-mail mode and shows its field; otherwise phone mode
    // hides it. Afterwards the field text is set to the device value in both cases.
    if (device.getEMail() != null && device.getEMail().length() > 0) {
      selectEMail.select(SelectEMail.EMAIL);
      jTFEMail.setVisible(true);
      jLEMail.setVisible(true);
    }
    else {
      selectEMail.select(SelectEMail.TELEFON);
      jTFEMail.setVisible(false);
      jLEMail.setVisible(false);
      jTFEMail.setText("");
    }
    jTFEMail.setText(device.getEMail());
    selectHour1.select(device.getTimeDif());
  }

  /**
   * The panel and jPanel3 use absolute bounds (null layout); only jPanel2 is laid out by a
   * GridBagLayout.
   */
  private void jbInit() throws Exception {
    this.setLayout(null);
    this.setSize(new Dimension(618, 569));
    jLVersion.setText(res.getString("versionsnummer"));
    jLVersion.setBounds(new Rectangle(13, 10, 100, 14));
    jTFVersion.setText("");
    jTFVersion.setBounds(new Rectangle(132, 9, 108, 18));
    jLSerialNr.setText(res.getString("seriennummer"));
    jLSerialNr.setBounds(new Rectangle(13, 40, 100, 14));
    jTFSerialNr.setText("");
    jTFSerialNr.setBounds(new Rectangle(132, 38, 108, 18));
    jLUniqueName.setText(res.getString("geraetekennung"));
    jLUniqueName.setBounds(new Rectangle(13, 71, 100, 14));
    jTFUniqueName.setText("");
    jTFUniqueName.setBounds(new Rectangle(132, 69, 108, 18));
    jLAnswerCall_1.setText(res.getString("rueckrufnummer_1"));
    jLAnswerCall_1.setBounds(new Rectangle(13, 101, 93, 14));
    jTFAnswerCall_1.setText("");
    jTFAnswerCall_1.setBounds(new Rectangle(132, 99, 108, 18));
    jLAnswercall_2.setText(res.getString("rueckrufnummer_2"));
    jLAnswercall_2.setBounds(new Rectangle(13, 134, 93, 14));
    jTFAnswerCall_2.setText("");
    jTFAnswerCall_2.setBounds(new Rectangle(132, 132, 108, 18));
    jLAnswerCall_3.setText(res.getString("rueckrufnummer_3"));
    jLAnswerCall_3.setBounds(new Rectangle(13, 169, 93, 14));
    jTFAnswerCall_3.setText("");
    jTFAnswerCall_3.setBounds(new Rectangle(132, 167, 108, 18));
    jTFAnswerCall_4.setText("");
    jTFAnswerCall_4.setBounds(new Rectangle(132, 201, 108, 18));
    jLDate.setText(res.getString("datum"));
    jBRead.setBounds(new Rectangle(13, 394, 88, 23));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new DeviceParaPanel_jBRead_actionAdapter(this));
    jBWrite.setBounds(new Rectangle(440, 394, 98, 23));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new DeviceParaPanel_jBWrite_actionAdapter(this));
    jLabel1.setText(res.getString("intervall_fuer_statusmeldung"));
    jTFStatusPeriod.setText("");
    // The range 0 to 30 appears only in this label text.
    jLabel2.setText("[0-30] " + res.getString("tage"));
    jLRelaisState.setFont(new Font("Dialog", Font.PLAIN, 13));
    jLRelaisState.setText(res.getString("relais_aktiv"));
    jLRelaisState.setBounds(new Rectangle(245, 272, 155, 23));
    jLabel3.setText(res.getString("smstext_einschalten"));
    jLabel3.setBounds(new Rectangle(13, 323, 126, 18));
    jTFRelaisOn.setText("");
    jTFRelaisOn.setBounds(new Rectangle(160, 323, 378, 18));
    jLabel4.setText(res.getString("smstext_ausschalten"));
    jLabel4.setBounds(new Rectangle(13, 355, 126, 18));
    jTFRelaisOff.setText("");
    jTFRelaisOff.setBounds(new Rectangle(160, 355, 378, 18));
    jTBSetRelais.setMaximumSize(new Dimension(20000, 40));
    jTBSetRelais.setPreferredSize(new Dimension(105, 30));
    jTBSetRelais.setText(res.getString("relais_schalten"));
    jTBSetRelais.setBounds(new Rectangle(76, 271, 140, 23));
    jTBSetRelais.addActionListener(new DeviceParaPanel_jTBSetRelais_actionAdapter(this));
    // Defaults to 0 so that a first Read is a single read.
    jTPeriod.setText("0");
    jTPeriod.setBounds(new Rectangle(258, 396, 38, 20));
    jLabel5.setText("sec.");
    jLabel5.setBounds(new Rectangle(304, 395, 31, 20));
    jBStop.setBounds(new Rectangle(346, 394, 75, 23));
    jBStop.setText("Stop");
    jBStop.addActionListener(new DeviceParaPanel_jBStop_actionAdapter(this));
    jLPeriod.setBounds(new Rectangle(123, 396, 129, 18));
    jLPeriod.setText(res.getString("daten_aktualisieren"));
    jLQuitSignal.setText(res.getString("quittierung"));
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBounds(new Rectangle(319, 3, 299, 250));
    jLabel7.setText(res.getString("passwort"));
    jPanel3.setLayout(null);
    jTFEMail.setText("");
    jTFEMail.setBounds(new Rectangle(132, 229, 108, 18));
    jPanel3.setBounds(new Rectangle(22, 3, 259, 255));
    jLEMail.setText(res.getString("e_mail_"));
    jLEMail.setBounds(new Rectangle(17, 230, 78, 17));
    selectEMail.addItemListener(new DeviceParaPanel_selectEMail_itemAdapter(this));
    jPanel2.setLayout(gridBagLayout2);
    jLabel6.setText(res.getString("SMS Senden um:"));

    jTFPassword.setToolTipText(res.getString("wenn_sie_eine_sms_mit_cd_an_das_geraet_schicken"));
    jLabel7.setToolTipText(res.getString("wenn_sie_eine_sms_mit_cd_an_das_geraet_schicken"));
    selectEMail.setBounds(new Rectangle(13, 201, 98, 18));
    this.add(jTBSetRelais, null);
    this.add(jTFRelaisOff, null);
    this.add(jLabel3, null);
    this.add(jTFRelaisOn, null);
    this.add(jLabel4, null);
    this.add(jBRead, null);
    this.add(jLRelaisState, null);
    this.add(jLPeriod);
    this.add(jBWrite, null);
    this.add(jBStop);
    this.add(jLabel5);
    this.add(jTPeriod);
    this.add(jPanel2);
    this.add(jPanel3);

    // jPanel2 grid, with labels in column 0: row 0 date, row 1 password, row 2 quit signal, row 3
    // status period with its unit label in column 2, row 4 hour selector. Every field spans
    // columns 1 and 2 except the status period.
    jPanel2.add(jTFDate, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
      , new Insets(16, 6, 0, 52), 44, -3));
    jPanel2.add(jLQuitSignal, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.NONE
      , new Insets(22, 4, 0, 25), 14, 3));
    jPanel2.add(jTFQuitSignal, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
      , new Insets(23, 6, 0, 52), 128, -3));
    jPanel2.add(jLabel7, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.NONE
      , new Insets(24, 4, 0, 25), 19, 3));
    jPanel2.add(jTFPassword, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
      , new Insets(25, 6, 0, 52), 128, -3));
    jPanel2.add(jTFStatusPeriod, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
      , new Insets(36, 6, 0, 0), 54, -2));
    jPanel2.add(jLabel1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.NONE
      , new Insets(23, 4, 0, 9), 10, 1));
    jPanel2.add(jLabel2, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.NONE
      , new Insets(33, 9, 0, 29), 33, 5));
    jPanel2.add(jLDate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.NONE
      , new Insets(16, 4, 0, 28), 36, 3));
    jPanel2.add(jLabel6, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.NONE
      , new Insets(20, 4, 36, 0), 12, 3));
    jPanel2.add(selectHour1, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0
      , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
      , new Insets(23, 6, 36, 88), 0, -1));
    jPanel3.add(jLUniqueName, null);
    jPanel3.add(jLSerialNr, null);
    jPanel3.add(jLVersion, null);
    jPanel3.add(selectEMail, null);
    jPanel3.add(jLEMail, null);
    jPanel3.add(jTFVersion, null);
    jPanel3.add(jTFSerialNr, null);
    jPanel3.add(jTFUniqueName, null);
    jPanel3.add(jTFAnswerCall_1, null);
    jPanel3.add(jTFAnswerCall_2, null);
    jPanel3.add(jTFAnswerCall_3, null);
    jPanel3.add(jTFAnswerCall_4, null);
    jPanel3.add(jTFEMail, null);
    jPanel3.add(jLAnswerCall_1, null);
    jPanel3.add(jLAnswercall_2, null);
    jPanel3.add(jLAnswerCall_3, null);

    // The info panel must be added here because every button handler calls infoPanel.reset(), and
    // the field is only set through getInfoPanel.
    add(getInfoPanel());

  }

  /**
   * Resets the message area and, if the period is positive, arms the next cycle before queuing the
   * readers. For example, "5" gives a 5000 ms timer whose callback calls this method again, which
   * parses jTPeriod anew and arms a fresh timer. Each cycle therefore picks up a changed period. A
   * zero, negative or non-numeric value arms no timer and leaves Stop as it was.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    infoPanel.reset();

    int period = 0;
    try {
      period = Integer.parseInt(jTPeriod.getText());
      if (period > 0) {
        jBStop.setEnabled(true);
        readPeriodActive = true;
        // Stops any pending timer so that two cycles never run side by side after repeated clicks.
        if (periodTimer != null) {
          periodTimer.stop();
        }
        periodTimer = new Timer(period * 1000, new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            // Checked when the timer fires, so Stop or removeListener ends the cycle even if a
            // timer was already scheduled.
            if (readPeriodActive) {
              jBRead_actionPerformed(ev);
            }
          }
        });
        periodTimer.setRepeats(false);
        periodTimer.start();
      }
    }
    catch (NumberFormatException e1) {
    }

    // Readers are queued in this order: version, date, identifier, serial number, GSM modem, relay
    // state.
    ArrayList<BasicReader> list = new ArrayList<BasicReader> ();

    MSL3VersionNrReader sequencerVersionNrReader = new MSL3VersionNrReader(device);
    list.add(sequencerVersionNrReader);

    MSL3DateReader sequencerDateReader = new MSL3DateReader(device);
    list.add(sequencerDateReader);

    MSL3IdentifierReader sequencerIndentifierReader = new MSL3IdentifierReader(device);
    list.add(sequencerIndentifierReader);

    MSL3SerialReader sequencerSerialReader = new MSL3SerialReader(device);
    list.add(sequencerSerialReader);

    MSL3GSMModem2Reader sequencerGSMModemReader = new MSL3GSMModem2Reader(device);
    list.add(sequencerGSMModemReader);

    MSL3RelaisReader sequencerRelaisReader = new MSL3RelaisReader(device);
    list.add(sequencerRelaisReader);

    // The panel is passed for all three listener roles, so progress, errors and completion all
    // come back to this class.
    BasicReader.startReader(this, this, this, list);

    // panel is the parent reference inherited from DeviceSubPanel; it stays disabled until
    // dataChanged, writeError or Stop re-enables it.
    panel.setInActive();
  }

  /**
   * Version and relay state are not sent here; the relay is written only by the toggle button. If
   * device.save() fails, the exception is printed and the writers are still queued.
   */
  public void jBWrite_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    save();

    try {
      device.save();
    }
    catch (Exception ex) {
      ex.printStackTrace();

    }

    ArrayList<BasicReader> list = new ArrayList<BasicReader> ();

    // Writers are queued in this order: date, identifier, serial number, GSM modem, using the
    // values save just put into the device model.
    MSL3DateWriter sequencerDateWriter = new MSL3DateWriter(device);
    list.add(sequencerDateWriter);

    MSL3IdentifierWriter sequencerIndentifierWriter = new MSL3IdentifierWriter(device);
    list.add(sequencerIndentifierWriter);

    MSL3SerialWriter sequencerSerialWriter = new MSL3SerialWriter(device);
    list.add(sequencerSerialWriter);

    MSL3GSMModem2Writer sequencerGSMModemWriter = new MSL3GSMModem2Writer(device);
    list.add(sequencerGSMModemWriter);

    BasicReader.startReader(this, this, this, list);

  }

  /**
   * Disables only this panel's own buttons; the parent panel is disabled separately through
   * panel.setInActive.
   */
  public void setInActive() {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
    jTBSetRelais.setEnabled(false);

  }

  /**
   * Also clears the toggle's pressed state, so the relay button always shows up after a finished
   * sequence.
   */
  public void setActive() {
    jBRead.setEnabled(true);
    jBWrite.setEnabled(true);
    jTBSetRelais.setEnabled(true);
    jTBSetRelais.setSelected(false);
  }

  /**
   * Clears the static flag only when a timer exists, so a panel that never ran a periodic read
   * leaves the shared flag unchanged.
   */
  public void removeListener() {
    if (periodTimer != null) {
      periodTimer.stop();
      readPeriodActive = false;
    }
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * Runs init once for every change and once more for each listed change type, so known types
   * refresh twice and unknown types once. The parent panel is re-enabled only when no periodic
   * read is running, which keeps it disabled for the whole cycle.
   */
  public void dataChanged(Object source, int type) {
    init();
    if (!readPeriodActive) {
      panel.setActive();
    }
    if (type == MSL3Device.CHANGE_VERSIONNR) {
      init();
    }
    else if (type == MSL3Device.CHANGE_TIME) {
      init();
    }
    else if (type == MSL3Device.CHANGE_IDENTIFIER) {
      init();
    }
    else if (type == MSL3Device.CHANGE_SERIAL) {
      init();
    }
    else if (type == MSL3Device.CHANGE_GSM_MODEM) {
      init();
    } else if (type == MSL3Device.CHANGE_RELAIS) {
      init();
    }
    hasRead = true;
  }

  /**
   * Copies every field into the device model, using the same telephone indices 0 to 3 that init
   * reads. In phone mode the hidden e-mail field is empty, so the stored address is cleared.
   */
  public void save() {
    device.setVersion(jTFVersion.getInt());
    device.setTime(jTFDate.getUTC());
    device.setPassword(jTFPassword.getText());
    device.setSerialNr(jTFSerialNr.getText());
    device.setUniqueName(jTFUniqueName.getText());
    device.setQuitSignal(jTFQuitSignal.getText());
    device.setStatusPeriod(jTFStatusPeriod.getInt());
    device.setEMail(jTFEMail.getText());
    device.getGSMModem().setTelephone(0, jTFAnswerCall_1.getText());
    device.getGSMModem().setTelephone(1, jTFAnswerCall_2.getText());
    device.getGSMModem().setTelephone(2, jTFAnswerCall_3.getText());
    device.getGSMModem().setTelephone(3, jTFAnswerCall_4.getText());
    device.getGSMModem().setParaRelaisOn(jTFRelaisOn.getText());
    device.getGSMModem().setParaRelaisOff(jTFRelaisOff.getText());
    device.setTimeDif(selectHour1.getHour());
  }

  /**
   * Tab title taken from the shared resource bundle.
   */
  public String getPanelName() {
    return res.getString("allgemein");
  }

  /**
   * Calls save first so that pending edits are in the model before the write. It then inverts
   * relay flag 0 in the array returned by getRelaisFlags and queues a single relay writer with the
   * three-argument form of startReader.
   */
  public void jTBSetRelais_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    save();
    // Toggle the relay flag before writing it to the device
    if (device.getRelaisFlags() [0]) {
      device.getRelaisFlags() [0] = false;
    }
    else {
      device.getRelaisFlags() [0] = true;
    }
    MSL3RelaisWriter sequencerRelaisWriter = new MSL3RelaisWriter(device);
    BasicReader.startReader(this, this, sequencerRelaisWriter);
    panel.setInActive();
  }

  /**
   * Shows the error text and re-enables the parent panel so the user can retry.
   */
  public void writeError(Object source, int type, String text) {
    write(source, text);
    panel.setActive();
  }

  /**
   * Text whose source is an IPortReader is not shown; all other text goes to the info panel.
   */
  public void write(Object source, String text) {
    if (!(source instanceof IPortReader)) {
      infoPanel.write(text);
    }
  }

  /**
   * Resets the period to "0" so the next Read is a single read, and re-enables the parent panel
   * that the periodic reads kept disabled.
   */
  public void jBStop_actionPerformed(ActionEvent e) {
    jBStop.setEnabled(false);
    readPeriodActive = false;
    if (periodTimer != null) {
      periodTimer.stop();
    }
    jTPeriod.setText("0");
    panel.setActive();
  }

  /**
   * Reached through the Ctrl+D action registered in initComponents; each press inverts debug.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().compareTo("debuging") == 0) {
      //Toggle
      if (debug == true) {
        debug = false;
      }
      else {
        debug = true;
      }
    }
  }

  /**
   * Item events come for both the deselected and the selected entry, so only SELECTED is handled.
   * E-mail mode reloads the stored address, discarding any typed text. Phone mode clears the
   * field, so a later save stores an empty address.
   */
  public void selectEMail_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (selectEMail.getSelected(). intValue() == SelectEMail.EMAIL) {
        jTFEMail.setVisible(true);
        jLEMail.setVisible(true);
        jTFEMail.setText(device.getEMail());
      }
      else {
        jTFEMail.setVisible(false);
        jLEMail.setVisible(false);
        jTFEMail.setText("");
      }
    }

  }

  /**
   * Called when a reader sequence finishes; it re-enables this panel's buttons and prints READY
   * unless the object is an IPortReader.
   */
  public void isReady(Object object) {
    setActive();
    write(object, "READY\r\n");
  }

  /**
   * Created on first call and placed below the button row (y = 440), so every later call returns
   * the same instance.
   */
  protected JInfoPanel getInfoPanel() {
    if(infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(13, 440, 525, 120);
    }
    return infoPanel;
  }
}

/**
 * Forwards Read clicks to the panel; the adapters below do the same for Write, the relay toggle,
 * Stop and the e-mail/phone selector.
 */
class DeviceParaPanel_jBRead_actionAdapter implements java.awt.event.ActionListener {
  MSL3ParaPanelAlt adaptee;

  DeviceParaPanel_jBRead_actionAdapter(MSL3ParaPanelAlt adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);

  }
}

class DeviceParaPanel_jBWrite_actionAdapter implements java.awt.event.ActionListener {
  MSL3ParaPanelAlt adaptee;

  DeviceParaPanel_jBWrite_actionAdapter(MSL3ParaPanelAlt adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}

/**
 * Forwards relay toggle clicks, which invert relay flag 0 and write it to the device.
 */
class DeviceParaPanel_jTBSetRelais_actionAdapter implements java.awt.event.ActionListener {
  MSL3ParaPanelAlt adaptee;

  DeviceParaPanel_jTBSetRelais_actionAdapter(MSL3ParaPanelAlt adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jTBSetRelais_actionPerformed(e);
  }
}

class DeviceParaPanel_jBStop_actionAdapter implements java.awt.event.ActionListener {
  MSL3ParaPanelAlt adaptee;

  DeviceParaPanel_jBStop_actionAdapter(MSL3ParaPanelAlt adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBStop_actionPerformed(e);
  }
}

/**
 * Passes every item event on; the handler keeps only the SELECTED ones.
 */
class DeviceParaPanel_selectEMail_itemAdapter implements java.awt.event.ItemListener {
  MSL3ParaPanelAlt adaptee;

  DeviceParaPanel_selectEMail_itemAdapter(MSL3ParaPanelAlt adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.selectEMail_itemStateChanged(e);
  }
}
