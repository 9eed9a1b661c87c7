/*
 * Shows the parameters of an SMS2Device in a Swing panel, lets the user edit them, and starts
 * reads, writes and relay switching on the device. initComponents builds the widgets in jbInit and
 * then fills them from the device in init. Before each write, save copies the widget values back
 * into the device. Reads and writes go through an SMSHandler thread when the device has an SMS
 * connection, and otherwise through a DeviceReader or DeviceWriter started by BasicReader. The
 * static readPeriodActive flag, shared by every instance, keeps the buttons disabled while a
 * periodic read runs.
 */
package torronex.Gui.Device.SMS2;

import torronex.Device.Common.BasicReader;
import torronex.Device.SMS2.DeviceReader;
import torronex.Device.SMS2.DeviceWriter;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SMS2.SMSHandler;
import torronex.Device.SMS2.SMSHandlerListener;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Common.SelectHour;
import torronex.Gui.Common.SwingStarter;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.RTDateField;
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public class StulzDeviceParaPanel extends DeviceSubPanel implements
      DataChangeListener, ErrorListener, WriteListener,
      ActionListener, SMSHandlerListener {

   /**
    * Created on the first call to getInfoPanel, which jbInit makes as its last step. The button
    * handlers call reset and write on it with no null check, so they rely on jbInit having run.
    */
   private JInfoPanel infoPanel;
   /**
    * Every label and message text is looked up by key in this bundle, in jbInit, init and
    * getPanelName.
    */
   static ResourceBundle res = ResourceBundle.getBundle(
         "res.Gui.Device.SMS2.ResStulz");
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
   RTTextField jTFAnswerCall_4 = new RTTextField(20);
   JLabel jLDate = new JLabel();
   RTDateField jTFDate = new RTDateField();
   MainFrame frame = null;
   /**
    * Set only by the three-argument constructor. The no-argument constructor leaves it null, so
    * init, save and the button handlers need a panel built the other way.
    */
   SMS2Device device = null;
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
   MyTextField jTPeriod = new MyTextField();
   JLabel jLabel5 = new JLabel();
   JButton jBStop = new JButton();
   JLabel jLPeriod = new JLabel();
   boolean stopReading = true;
   /**
    * Set to true each time dataChanged or smsHandlerReady runs.
    */
   boolean hasRead = false;
   /**
    * Stays null until a read over a non-SMS connection. setActive treats null as "no reader has
    * been started".
    */
   DeviceReader deviceReader = null;
   /**
    * Flipped by the Ctrl+D key binding through actionPerformed.
    */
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
    * Set by jBRead_actionPerformed when the period is greater than zero. Cleared by a write, by
    * Stop, or by a read whose period is zero or less. While it is true, dataChanged refreshes the
    * fields but leaves the buttons disabled.
    */
   public static boolean readPeriodActive = false;
   /**
    * Switches between EMAIL and TELEFON mode, and this choice decides whether the e-mail label and
    * field are visible.
    */
   SelectEMail selectEMail = new SelectEMail();
   MyTextField jTFEMail = new MyTextField();
   JLabel jLEMail = new JLabel();
   JLabel jLabel6 = new JLabel();
   /**
    * initComponents replaces this default instance with SelectHour(true) before jbInit adds it, so
    * only the no-argument constructor lays out this default one.
    */
   SelectHour selectHour1 =  new SelectHour();
   GridBagLayout gridBagLayout2 = new GridBagLayout();

   /**
    * Builds the layout only and never calls init, because there is no device to read from.
    * Exceptions from jbInit are printed and the panel stays partly built.
    */
   public StulzDeviceParaPanel() {
      try {
         jbInit();
      }
      catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   /**
    * Creates no widgets. initComponents must be called afterwards to lay out the panel and fill it
    * from the device.
    */
   public StulzDeviceParaPanel(MainFrame frame, BasicMainPanel panel,
                               SMS2Device device) {
      super(frame, panel, device);
      this.device = device;
   }

   /**
    * The order matters here. The hour selector is replaced before jbInit adds it, and jbInit
    * creates the fields before init writes device values into them.
    */
   public void initComponents() {
      try {
         selectHour1 = new SelectHour(true);
         device.addChangeListener(this);
         jbInit();
         init();
         // Ctrl+D fires with the command "debuging" while the window has focus. Since this panel
         // is the ActionListener, it reaches actionPerformed.
         KeyStroke debuging =KeyStroke.getKeyStroke
             (KeyEvent.VK_D, InputEvent.CTRL_MASK,
              false);
         registerKeyboardAction(this, "debuging", debuging,
                                JComponent.WHEN_IN_FOCUSED_WINDOW);
         // these device types do not allow editing the serial number
         if (Main.getType() == Main.COMSERVER_STULZ ||
             Main.getType() == Main.COMSERVER_SMS2 ||
             Main.getType() == Main.COMSERVER_WEB ||
             Main.getType() == Main.COMSERVER_BROETJE_SMS22 ||
             Main.getType() == Main.COMSERVER_WOLF ||
             Main.getType() == Main.COMSERVER_COMPTROL_VARIO ||
             Main.getType() == Main.COMSERVER_NOW_SMS ||
             Main.getType() == Main.COMSERVER_NOW_SMS_AGRO
             ) {
            jTFSerialNr.setEditable(false);
            jLSerialNr.setEnabled(false);
         }
         // Version is shown for display only, but save still writes its value back to the device.
         jTFVersion.setEditable(false);
         // Stop starts disabled, and only a Read with a period greater than zero enables it.
         jBStop.setEnabled(false);
      }
      catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   /* Displays the data in the Gui
    *
    */
   public synchronized void init() {
      // invalidate here and validate at the end enclose all the updates, so the layout is redone
      // once after the fields change.
      invalidate();
      // Concatenating with "" turns the numeric getters into text for the fields.
      jTFVersion.setText("" + device.getVersion());
      jTFDate.setDate(device.getTime());
      // A null serial number is shown as an empty field, not as the text "null".
      if (device.getSerialNr() != null) {
         jTFSerialNr.setText("" + device.getSerialNr());
      }
      else {
         jTFSerialNr.setText("");
      }
      jTFPassword.setText(device.getPassword());
      jTFUniqueName.setText(device.getUniqueName());
      jTFAnswerCall_1.setText(device.getAnswerCall_1());
      jTFAnswerCall_2.setText(device.getAnswerCall_2());
      jTFAnswerCall_3.setText(device.getAnswerCall_3());
      jTFAnswerCall_4.setText(device.getAnswerCall_4());
      jTFQuitSignal.setText(device.getQuitSignal());
      jTFStatusPeriod.setText("" + device.getStatusPeriod());
      // A relay status of exactly 1 shows as active, and every other value shows as inactive.
      if (device.getRelaisStatus() == 1) {
         jLRelaisState.setText(res.getString("relais_aktiv"));
      }
      else {
         jLRelaisState.setText(res.getString("relais_nicht_aktiv"));
     }
     jTFRelaisOn.setText(device.getSetRelaisOnText());
     jTFRelaisOff.setText(device.getSetRelaisOffText());
     // A non-empty stored address selects EMAIL and shows the field. A null or empty address
     // selects TELEFON and hides it.
     if (device.getEMail() != null &&
         device.getEMail().length() > 0) {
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
      validate();
   }

    /**
     * The panel and jPanel3 use no layout manager, so each of their children needs setBounds or it
     * will not appear. jPanel2 is laid out by GridBagLayout instead. Buttons are wired through the
     * small adapter classes, which pass events back to the *_actionPerformed methods.
     */
    private void jbInit() throws Exception {
      setLayout(null);
      setSize(new Dimension(618, 473));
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
      jBRead.addActionListener(new StulzDeviceParaPanel_jBRead_actionAdapter(this));
      jBWrite.setBounds(new Rectangle(440, 394, 98, 23));
      jBWrite.setText(res.getString("schreiben"));
      jBWrite.addActionListener(new StulzDeviceParaPanel_jBWrite_actionAdapter(this));
      jLabel1.setText(res.getString("intervall_fuer_statusmeldung"));
      jTFStatusPeriod.setText("");
      // The 0 to 30 day range appears only as label text. Nothing in this panel checks the entered
      // value against it.
      jLabel2.setText("[0-30] "+res.getString("tage"));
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
      jTBSetRelais.addActionListener(new StulzDeviceParaPanel_jTBSetRelais_actionAdapter(this));
      // The period starts at "0", so an unedited Read does a single read and leaves Stop disabled.
      jTPeriod.setText("0");
      jTPeriod.setBounds(new Rectangle(211, 395, 51, 20));
      jLabel5.setText("sec.");
      jLabel5.setBounds(new Rectangle(274, 395, 31, 20));
      jBStop.setBounds(new Rectangle(314, 394, 75, 23));
      jBStop.setText("Stop");
      jBStop.addActionListener(new StulzDeviceParaPanel_jBStop_actionAdapter(this));
      jLPeriod.setBounds(new Rectangle(141, 396, 57, 18));
      jLPeriod.setText(res.getString("periode"));
      jLQuitSignal.setText(res.getString("quittierung"));
      jPanel3.setBorder(BorderFactory.createEtchedBorder());
      jPanel2.setBorder(BorderFactory.createEtchedBorder());
      jPanel2.setBounds(new Rectangle(319, 3, 299, 250));
      jLabel7.setText(res.getString("passwort"));
      jPanel3.setLayout(null);
      jTFEMail.setText("");
      jTFEMail.setBounds(new Rectangle(132, 229, 108, 18));
      jPanel3.setBounds(new Rectangle(22, 3, 259, 255));
      jLEMail.setText("E-Mail:");
      jLEMail.setBounds(new Rectangle(17, 230, 78, 17));
      selectEMail.addItemListener(new StulzDeviceParaPanel_selectEMail_itemAdapter(this));
      jPanel2.setLayout(gridBagLayout2);
      jLabel6.setText(res.getString("smssendenum_"));
      jTFPassword.setToolTipText("<HTML>Wenn Sie eine SMS mit CT [Passwort] an das Ger\u00e4t schicken,<BR> erhallten Sie eine Status SMS auf ihr Handy</HTML>");
      jLabel7.setToolTipText("<HTML>Wenn Sie eine SMS mit CT [Passwort] an das Ger\u00e4t schicken,<BR> erhallten Sie eine Status SMS auf ihr Handy</HTML>");
      selectEMail.setBounds(new Rectangle(13, 201, 98, 18));
      add(jTBSetRelais, null);
      add(jTFRelaisOff, null);
      add(jLabel3, null);
      add(jTFRelaisOn, null);
      add(jLabel4, null);


      add(jBRead, null);

      add(jLRelaisState, null);
      add(jLPeriod, null);
      add(jBWrite, null);
      add(jBStop, null);
      add(jLabel5, null);
      add(jTPeriod, null);
      add(jPanel2);
      add(jPanel3);
      // jPanel2 grid: column 0 holds the labels and columns 1 to 2 hold the inputs. Row 0 is the
      // date, row 1 the password, row 2 the acknowledgement signal, row 3 the status period with
      // its unit label in column 2, and row 4 the time-difference selector.
      jPanel2.add(jTFDate,
                  new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(16, 6, 0, 52), 44, -3));
      jPanel2.add(jLQuitSignal,
                  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(22, 4, 0, 25), 14, 3));
      jPanel2.add(jTFQuitSignal,
                  new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(23, 6, 0, 52), 128, -3));
      jPanel2.add(jLabel7,
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(24, 4, 0, 25), 19, 3));
      jPanel2.add(jTFPassword,
                  new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25, 6, 0, 52), 128, -3));
      jPanel2.add(jTFStatusPeriod,
                  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(36, 6, 0, 0), 54, -2));
      jPanel2.add(jLabel1,
                  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(23, 4, 0, 9), 10, 1));
      jPanel2.add(jLabel2,
                  new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(33, 9, 0, 29), 33, 5));
      jPanel2.add(jLDate,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 4, 0, 28), 36, 3));
      jPanel2.add(jLabel6,
                  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 4, 36, 0), 12, 3));
      jPanel2.add(selectHour1,
                  new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0
                                         ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(23, 6, 36, 88), 0, -1));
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

      // Added last; its bounds are set in getInfoPanel, below the Read, Stop and Write row.
      add(getInfoPanel());
   }

   /**
    * If the period text does not parse, period stays 0 and readPeriodActive keeps its previous
    * value. Examples: "5" enables Stop and sets the flag; "0" clears the flag; "abc" changes
    * neither. On the SMS path the period is not used at all.
    */
   public void jBRead_actionPerformed(ActionEvent e) {
      infoPanel.reset();
      int period = 0;
      try {
         period = Integer.parseInt(jTPeriod.getText());
         if (period > 0) {
            jBStop.setEnabled(true);
            readPeriodActive = true;
         }
         else {
            readPeriodActive = false;
         }
      }
      catch (NumberFormatException e1) {}
      // The write and error listeners are set before the handler starts, so its messages reach
      // write and writeError. This panel is also passed as the SMSHandlerListener, whose callback
      // is smsHandlerReady.
      if (device.isSMSConnection()) {
         device.setWriteListener(this);
         device.setErrorListener(this);
         SMSHandler smsHandler = new SMSHandler(this, device,1, false);
         smsHandler.start();
      }
      else {
         // The reader is kept in a field so that Stop can halt it and setActive can tell that a
         // reader has been started.
         deviceReader = new DeviceReader(device, period);
         BasicReader.startReader(this, this, deviceReader);
      }
      // The enclosing main panel stays inactive until a callback such as dataChanged,
      // smsHandlerReady or writeError calls panel.setActive.
      panel.setInActive();
   }

   /**
    * Clearing readPeriodActive first lets the next dataChanged re-enable the buttons. save copies
    * the fields into the device before device.save, and a failure there is only printed: the write
    * to the device still goes ahead.
    */
   public void jBWrite_actionPerformed(ActionEvent e) {
      readPeriodActive = false;
      infoPanel.reset();
      save();
      try {
         device.save();
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
      device.setWriteListener(this);
      device.setErrorListener(this);
      if (device.isSMSConnection()) {
         device.setWriteListener(this);
         device.setErrorListener(this);
         SMSHandler smsHandler = new SMSHandler(this, device,1, true);
         smsHandler.start();
      }
      else {
         // The writer comes from a static factory and runs through the same BasicReader starter
         // used for reads.
         DeviceWriter d = DeviceWriter.getDeviceWriter(device);
         BasicReader.startReader(this, this, d);
      }
   }

   /**
    * The status argument is not used. init runs inside a Thread handed to SwingStarter, not
    * directly in this callback.
    */
   public void smsHandlerReady(boolean status) {

      Thread t = new Thread() {
         public void run() {
            StulzDeviceParaPanel.this.init();
         }
      };
      SwingStarter.start(t);
      panel.setActive();
      hasRead = true;
   }

   /**
    * Stop is left as it is, so a running periodic read can still be stopped while the other
    * buttons are disabled.
    */
   public void setInActive() {
      jBRead.setEnabled(false);
      jBWrite.setEnabled(false);
      jTBSetRelais.setEnabled(false);
   }

   /**
    * The buttons come back only when no reader has been started, or when Stop is disabled, meaning
    * no periodic read is running. The relay toggle is also reset to unpressed.
    */
   public void setActive() {
      if (deviceReader == null) {
         jBRead.setEnabled(true);
         jBWrite.setEnabled(true);
         jTBSetRelais.setEnabled(true);
         jTBSetRelais.setSelected(false);
      }
      else if (jBStop.isEnabled() == false) {
         jBRead.setEnabled(true);
         jBWrite.setEnabled(true);
         jTBSetRelais.setEnabled(true);
         jTBSetRelais.setSelected(false);
      }
   }

   /**
    * Undoes the addChangeListener made in initComponents. The null check covers a panel built
    * without a device.
    */
   public void removeListener() {
      if (device != null) {
         device.removeChangeListener(this);
      }
   }

   /**
    * Runs on every device change event. During a periodic read each result refreshes the fields,
    * but the buttons stay disabled until Stop or a write clears readPeriodActive.
    */
   public void dataChanged(Object source, int type) {
      init();
      if (readPeriodActive == false) {
         panel.setActive();
         setActive();
      }
      hasRead = true;
   }

   /**
    * Copies every editable value into the device. The time is taken as UTC from the date field,
    * and the time difference comes from the selector's hour.
    */
   public void save() {
      device.setVersion(jTFVersion.getInt());
      device.setTime(jTFDate.getUTC());
      device.setPassword(jTFPassword.getText());
      device.setSerialNr(jTFSerialNr.getText());
      device.setUniqueName(jTFUniqueName.getText());
      device.setAnswerCall_1(jTFAnswerCall_1.getText());
      device.setAnswerCall_2(jTFAnswerCall_2.getText());
      device.setAnswerCall_3(jTFAnswerCall_3.getText());
      device.setAnswerCall_4(jTFAnswerCall_4.getText());
      device.setQuitSignal(jTFQuitSignal.getText());
      device.setStatusPeriod(jTFStatusPeriod.getInt());
      device.setEMail(jTFEMail.getText());
      device.setRelaisOnText(jTFRelaisOn.getText());
      device.setRelaisOffText(jTFRelaisOff.getText());
      device.setTimeDif(selectHour1.getHour());
   }

   /**
    * Used as the tab or page title, taken from the bundle.
    */
   public String getPanelName() {
      return res.getString("allgemein");
   }

   /**
    * Saves the fields, then flips the relay command: 0 becomes 1, and any other value becomes 0
    * (for example 1 becomes 0 and 2 becomes 0). This always goes through DeviceWriter, even when
    * the device has an SMS connection.
    */
   public void jTBSetRelais_actionPerformed(ActionEvent e) {
      infoPanel.reset();
      save();
      device.setErrorListener(this);
      device.setWriteListener(this);
      if (device.getSetRelais() == 0) {
         device.setSetRelais(1);
      }
      else {
         device.setSetRelais(0);
      }
      DeviceWriter d = DeviceWriter.getDeviceWriter(device);
      BasicReader.startReader(this, this, d);
      panel.setInActive();
   }

   /**
    * Shows the message and reactivates the main panel. The error type is not used.
    */
   public void writeError(Object source, int type, String text) {
      write(source, text);
      panel.setActive();
   }

   /**
    * Messages whose source is an IPortReader are dropped, and all others go to the info panel.
    */
   public void write(Object source, String text) {
      if (!(source instanceof IPortReader)) {
         infoPanel.write(text);
      }
   }

   /**
    * With a reader present, it stops the reader, disables Stop, clears the periodic flag and
    * resets the period to "0", so the next Read is a single one. The main panel is reactivated in
    * either case.
    */
   public void jBStop_actionPerformed(ActionEvent e) {
      if (deviceReader != null) {
         deviceReader.stopIt();
         jBStop.setEnabled(false);
         readPeriodActive = false;
         jTPeriod.setText("0");

      }
      panel.setActive();
   }

   /**
    * Only the "debuging" command from the Ctrl+D binding is handled, and each press flips debug.
    */
   public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand().compareTo("debuging") ==0 ){
         if (debug) {
            debug = false;
         }
         else {
            debug = true;
         }
      }
   }

   /**
    * Only SELECTED events are handled, so a change of selection runs this branch once, not again
    * for the item that was deselected. Choosing EMAIL reloads the stored address. Choosing TELEFON
    * empties the field, so the next save stores an empty address and the next init selects
    * TELEFON.
    */
   public void selectEMail_itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
         if (selectEMail.getSelected().intValue() == SelectEMail.EMAIL) {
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
    * Created once and then reused. The fixed bounds place it under the button row across the
    * panel's width.
    */
   protected JInfoPanel getInfoPanel() {
       if (infoPanel == null) {
           infoPanel = JInfoPanel.create();
           infoPanel.setBounds(13, 423, 605, 100);
       }
       return infoPanel;
   }
}
