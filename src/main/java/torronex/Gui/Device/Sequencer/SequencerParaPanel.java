/*
 * Shows and edits the parameters of one sequencer device in a Swing panel: version, serial number,
 * identifier, four callback numbers, e-mail, date, password, quit signal, status period, relais
 * SMS texts and send hour. After the three-argument constructor, initComponents must be called: it
 * registers this panel as the device's change listener, builds the layout and fills the fields
 * from the device. Read starts a list of readers through BasicReader.startReader with this panel
 * as their listener, and each dataChanged callback refills every field from the device and sets
 * hasRead, which unlocks Write and the relais toggle. Write and the relais toggle first copy the
 * fields into the device with save() and then start writers. Periodic rereads use a one-shot Swing
 * timer that is renewed by each read and the static readPeriodActive flag, which all instances
 * share; the small adapter classes at the end forward button and item events to the panel's
 * handlers.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Reader.SequencerDateReader;
import torronex.Device.Sequencer.Reader.SequencerGSMModem2Reader;
import torronex.Device.Sequencer.Reader.SequencerIdentifierReader;
import torronex.Device.Sequencer.Reader.SequencerRelaisReader;
import torronex.Device.Sequencer.Reader.SequencerSerialReader;
import torronex.Device.Sequencer.Reader.SequencerVersionNrReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerDateWriter;
import torronex.Device.Sequencer.Writer.SequencerGSMModem2Writer;
import torronex.Device.Sequencer.Writer.SequencerIdentifierWriter;
import torronex.Device.Sequencer.Writer.SequencerRelaisWriter;
import torronex.Device.Sequencer.Writer.SequencerSerialWriter;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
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
 * Serves as change, error, write, action and ready listener for the device it shows and for the
 * readers and writers it starts, so all of their callbacks come back to this one instance.
 */
public class SequencerParaPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ActionListener, ReadyListener {
    private JInfoPanel infoPanel;
    /**
     * All label texts come from this bundle; a missing key makes getString throw
     * MissingResourceException while the panel is built or refreshed.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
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
     * The fourth callback number has no label of its own; selectEMail sits at the same row (y 201)
     * in jPanel3.
     */
    RTTextField jTFAnswerCall_4 = new RTTextField(20);
    JLabel jLDate = new JLabel();
    RTDateField jTFDate = new RTDateField();
    MainFrame frame = null;
    SequencerDevice device = null;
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
     * Reread period in seconds; "0", or text that does not parse, means a single read.
     */
    MyTextField jTPeriod = new MyTextField();
    JLabel jLabel5 = new JLabel();
    JButton jBStop = new JButton();
    JLabel jLPeriod = new JLabel();
    boolean stopReading = true;
    /**
     * One-shot timer for the next periodic read, replaced on every read that has a positive
     * period.
     */
    Timer periodTimer = null;
    /**
     * Becomes true on the first dataChanged call; until then setActive keeps Write and the relais
     * toggle disabled, so values are not written before the device has been read.
     */
    boolean hasRead = false;
    /**
     * Flipped by Ctrl+D through actionPerformed.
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
     * Static, so it is shared by every instance: Stop or removeListener on one panel ends periodic
     * reading for all panels, and while the flag is set dataChanged leaves the main panel
     * inactive.
     */
    static public boolean readPeriodActive = false;
    SelectEMail selectEMail = new SelectEMail();
    MyTextField jTFEMail = new MyTextField();
    JLabel jLEMail = new JLabel();
    JLabel jLabel6 = new JLabel();
    /**
     * Replaced by SelectHour(true) in initComponents before jbInit runs, so this default instance
     * is the one laid out only on the no-argument constructor path.
     */
    SelectHour selectHour1 = new SelectHour();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Builds the layout only; device stays null and init is never called, so the fields stay
     * empty.
     */
    public SequencerParaPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the device but builds no components; initComponents must run before the panel is
     * shown, or the handlers will find infoPanel still null.
     */
    public SequencerParaPanel(MainFrame _frame, BasicMainPanel _panel, SequencerDevice _device) {
        super(_frame, _panel, _device);
        device = _device;
    }

    /**
     * Order matters: selectHour1 is replaced before jbInit adds it to jPanel2, and jbInit must
     * create the fields before init fills them. Any exception is printed and swallowed, which
     * leaves the panel only partly built.
     */
    public void initComponents() {
        try {
            selectHour1 = new SelectHour(true);
            device.addChangeListener(this);
            jbInit();
            init();
            // Ctrl+D toggles the debug flag
            KeyStroke debuging = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK, false);
            // While the window has focus, the key stroke reaches actionPerformed with the command
            // "debuging".
            registerKeyboardAction(this, "debuging", debuging, JComponent.WHEN_IN_FOCUSED_WINDOW);
            // For these server types the serial number is shown but cannot be edited.
            if ((Main.getType() == Main.COMSERVER_STULZ) || (Main.getType() == Main.COMSERVER_SMS2) || (Main.getType() == Main.COMSERVER_COMPTROL_VARIO) || (Main.getType() == Main.COMSERVER_WEB)) {
                jTFSerialNr.setEditable(false);
                jLSerialNr.setEnabled(false);
            }
            // Version is display-only, but save() still writes its value back into the device.
            jTFVersion.setEditable(false);
            // Stop stays disabled until a read with a positive period starts the timer.
            jBStop.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the whole device state into the fields; dataChanged calls it after every change. It
     * expects getTelephone() to hold at least four entries and getRelaisFlags() at least one.
     */
    public void init() {
        jTFVersion.setText("" + device.getVersion());
        jTFDate.setDate(device.getTime());
        if (device.getSerialNr() != null) {
            jTFSerialNr.setText("" + device.getSerialNr());
        } else {
            jTFSerialNr.setText("");
        }
        jTFPassword.setText(device.getPassword());
        jTFUniqueName.setText(device.getUniqueName());
        jTFAnswerCall_1.setText(device.getGSMModem().getTelephone()[0]);
        jTFAnswerCall_2.setText(device.getGSMModem().getTelephone()[1]);
        jTFAnswerCall_3.setText(device.getGSMModem().getTelephone()[2]);
        jTFAnswerCall_4.setText(device.getGSMModem().getTelephone()[3]);
        jTFQuitSignal.setText(device.getQuitSignal());
        jTFStatusPeriod.setText("" + device.getStatusPeriod());
        // The state label reflects only the first relais flag.
        if (device.getRelaisFlags()[0]) {
            jLRelaisState.setText(res.getString("relais_aktiv"));
        } else {
            jLRelaisState.setText(res.getString("relais_nicht_aktiv"));
        }
        jTFRelaisOn.setText(device.getGSMModem().getParaRelaisOn());
        jTFRelaisOff.setText(device.getGSMModem().getParaRelaisOff());
        // A non-empty e-mail selects EMAIL mode and shows the field; null or "" selects TELEFON
        // and hides it.
        if (device.getEMail() != null) {
            if (device.getEMail().length() > 0) {
                selectEMail.select(SelectEMail.EMAIL);
                jTFEMail.setVisible(true);
                jLEMail.setVisible(true);
            } else {
                selectEMail.select(SelectEMail.TELEFON);
                jTFEMail.setVisible(false);
                jLEMail.setVisible(false);
                jTFEMail.setText("");
            }
        } else {
            selectEMail.select(SelectEMail.TELEFON);
            jTFEMail.setVisible(false);
            jLEMail.setVisible(false);
            jTFEMail.setText("");
        }
        // Runs after both branches, so the "" set in the TELEFON branches is replaced by the
        // device's e-mail value.
        jTFEMail.setText(device.getEMail());
        selectHour1.select(device.getTimeDif());
    }

    /**
     * The panel and jPanel3 use absolute bounds (null layout), while jPanel2 uses a GridBagLayout;
     * the left box holds identity and callback numbers, the right box holds date, password, quit
     * signal, status period and send hour.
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
        // Only the label states the 0 to 30 day range; the field itself is not checked here.
        jLabel2.setText("[0-30] " + res.getString("tage"));
        jLRelaisState.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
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
        // Under the null layout the preferred and maximum sizes have no effect; setBounds below
        // sets the button's real size.
        jTBSetRelais.setMaximumSize(new Dimension(20000, 40));
        jTBSetRelais.setPreferredSize(new Dimension(105, 30));
        jTBSetRelais.setText(res.getString("relais_schalten"));
        jTBSetRelais.setBounds(new Rectangle(76, 271, 140, 23));
        jTBSetRelais.addActionListener(new DeviceParaPanel_jTBSetRelais_actionAdapter(this));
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
        jLEMail.setText("E-Mail:");
        jLEMail.setBounds(new Rectangle(17, 230, 78, 17));
        // Switching between e-mail and telephone mode shows or hides the e-mail field through
        // selectEMail_itemStateChanged.
        selectEMail.addItemListener(new DeviceParaPanel_selectEMail_itemAdapter(this));
        jPanel2.setLayout(gridBagLayout2);
        jLabel6.setText("SMS Senden um:");
        jTFPassword.setToolTipText("<HTML>Wenn Sie eine SMS mit CT [Passwort] an das Gerät schicken,<BR> erhallten Sie eine Status SMS auf ihr Handy</HTML>");
        jLabel7.setToolTipText("<HTML>Wenn Sie eine SMS mit CT [Passwort] an das Gerät schicken,<BR> erhallten Sie eine Status SMS auf ihr Handy</HTML>");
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
        // GridBag rows in jPanel2: 0 date, 1 password, 2 quit signal, 3 status period with its
        // range label, 4 send hour; the insets and ipad values only fine-tune spacing.
        jPanel2.add(jTFDate, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(16, 6, 0, 52), 44, -3));
        jPanel2.add(jLQuitSignal, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(22, 4, 0, 25), 14, 3));
        jPanel2.add(jTFQuitSignal, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(23, 6, 0, 52), 128, -3));
        jPanel2.add(jLabel7, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(24, 4, 0, 25), 19, 3));
        jPanel2.add(jTFPassword, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25, 6, 0, 52), 128, -3));
        jPanel2.add(jTFStatusPeriod, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(36, 6, 0, 0), 54, -2));
        jPanel2.add(jLabel1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(23, 4, 0, 9), 10, 1));
        jPanel2.add(jLabel2, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(33, 9, 0, 29), 33, 5));
        jPanel2.add(jLDate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 4, 0, 28), 36, 3));
        jPanel2.add(jLabel6, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 4, 36, 0), 12, 3));
        jPanel2.add(selectHour1, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(23, 6, 36, 88), 0, -1));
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
        // The info panel has to be created here, because the handlers call infoPanel.reset() on
        // the field directly and would fail if it were still null.
        add(getInfoPanel());
    }

    /**
     * Any positive number in the period field enables Stop, sets the shared periodic flag and reads
     * again after that many seconds. Text that is not a number counts as 0. Readers run in list order: version, date, identifier,
     * serial, GSM modem, relais.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        // Clears the messages of the previous operation before new output arrives.
        infoPanel.reset();
        int period = 0;
        try {
            // For example "5" gives a timer delay of 5 * 1000 = 5000 ms; 0 or a negative value
            // starts no timer.
            period = Integer.parseInt(jTPeriod.getText());
            if (period > 0) {
                jBStop.setEnabled(true);
                readPeriodActive = true;
                // Stops a pending timer, so a manual read during periodic reading does not start a
                // second chain of reads.
                if (periodTimer != null) {
                    periodTimer.stop();
                }
                periodTimer = new Timer(period * 1000, new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        // The flag is checked when the timer fires, so a Stop in any panel
                        // suppresses a read that is already scheduled.
                        if (readPeriodActive) {
                            jBRead_actionPerformed(ev);
                        }
                    }
                });
                // Non-repeating: each firing calls this method again, which creates the next
                // timer, so the interval runs from the start of one read to the start of the next.
                periodTimer.setRepeats(false);
                periodTimer.start();
            }
        } catch (NumberFormatException ne) {
        }
        // The readers only fill the device model; the results reach the fields through
        // dataChanged.
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        SequencerVersionNrReader sequencerVersionNrReader = new SequencerVersionNrReader(device);
        list.add(sequencerVersionNrReader);
        SequencerDateReader sequencerDateReader = new SequencerDateReader(device);
        list.add(sequencerDateReader);
        SequencerIdentifierReader sequencerIndentifierReader = new SequencerIdentifierReader(device);
        list.add(sequencerIndentifierReader);
        SequencerSerialReader sequencerSerialReader = new SequencerSerialReader(device);
        list.add(sequencerSerialReader);
        SequencerGSMModem2Reader sequencerGSMModemReader = new SequencerGSMModem2Reader(device);
        list.add(sequencerGSMModemReader);
        SequencerRelaisReader sequencerRelaisReader = new SequencerRelaisReader(device);
        list.add(sequencerRelaisReader);

        // This panel receives the readers' callbacks: isReady re-enables its buttons and write
        // shows progress text.
        BasicReader.startReader(this, this, this, list);
        // The main panel is disabled while reading and is re-enabled by dataChanged (outside
        // periodic mode), writeError or Stop.
        panel.setInActive();
    }

    /**
     * Copies the fields into the device first, so the writers send what is on screen; a failing
     * device.save() is only printed and writing still goes ahead. Version and relais state are not
     * written here, the relais has its own toggle.
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        save();
        try {
            device.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        SequencerDateWriter sequencerDateWriter = new SequencerDateWriter(device);
        list.add(sequencerDateWriter);
        SequencerIdentifierWriter sequencerIndentifierWriter = new SequencerIdentifierWriter(device);
        list.add(sequencerIndentifierWriter);
        SequencerSerialWriter sequencerSerialWriter = new SequencerSerialWriter(device);
        list.add(sequencerSerialWriter);
        SequencerGSMModem2Writer sequencerGSMModemWriter = new SequencerGSMModem2Writer(device);
        list.add(sequencerGSMModemWriter);
        BasicReader.startReader(this, this, this, list);
    }

    /**
     * Disables this panel's own actions while a reader or writer is running.
     */
    public void setInActive() {
        jBRead.setEnabled(false);
        jBWrite.setEnabled(false);
        jTBSetRelais.setEnabled(false);
    }

    public void setActive() {
        jBRead.setEnabled(true);
        // Write and the relais toggle need hasRead, that is at least one completed change from the
        // device.
        jBWrite.setEnabled(hasRead);
        jTBSetRelais.setEnabled(hasRead);
        // Deselecting after each run makes the toggle behave like a push button.
        jTBSetRelais.setSelected(false);
    }

    /**
     * Stops periodic reading and clears the shared flag, but only if a timer was ever created,
     * then detaches from the device so it no longer calls back into this panel.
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
     * Refreshes every field whatever the type, so each typed branch below refreshes a second time;
     * any change, read-triggered or not, sets hasRead.
     */
    public void dataChanged(Object source, int type) {
        init();
        // During periodic reading the main panel stays disabled until Stop.
        if (!readPeriodActive) {
            panel.setActive();
        }
        if (type == SequencerDevice.CHANGE_VERSIONNR) {
            init();
        } else if (type == SequencerDevice.CHANGE_TIME) {
            init();
        } else if (type == SequencerDevice.CHANGE_IDENTIFIER) {
            init();
        } else if (type == SequencerDevice.CHANGE_SERIAL) {
            init();
        } else if (type == SequencerDevice.CHANGE_GSM_MODEM) {
            init();
        } else if (type == SequencerDevice.CHANGE_RELAIS) {
            init();
        }
        hasRead = true;
    }

    /**
     * Copies every field into the device, including the display-only version, the serial number
     * and the e-mail field, which is empty in telephone mode; the send hour is stored as the
     * device's time difference.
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
     * Text used as this sub-panel's name, from the bundle key "allgemein".
     */
    public String getPanelName() {
        return res.getString("allgemein");
    }

    /**
     * Saves the fields, flips the first relais flag in the device model and writes only the
     * relais; the flag is already flipped in the model before the write starts.
     */
    public void jTBSetRelais_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        save();
        if (device.getRelaisFlags()[0]) {
            device.getRelaisFlags()[0] = false;
        } else {
            device.getRelaisFlags()[0] = true;
        }
        SequencerRelaisWriter sequencerRelaisWriter = new SequencerRelaisWriter(device);
        // This single-writer call passes two listener roles.
        BasicReader.startReader(this, this, sequencerRelaisWriter);
        panel.setInActive();
    }

    /**
     * Re-enables the main panel for every error, whatever its type and message.
     */
    public void writeError(Object source, int type, String message) {
        panel.setActive();
    }

    /**
     * Text from IPortReader sources is dropped; text from all other sources goes to the info
     * panel.
     */
    public void write(Object source, String text) {
        if (!(source instanceof IPortReader)) {
            infoPanel.write(text);
        }
    }

    /**
     * Clears the shared periodic flag, stops the periodic read, resets the period to 0 and enables
     * the main panel again.
     */
    public void jBStop_actionPerformed(ActionEvent e) {
        jBStop.setEnabled(false);
        readPeriodActive = false;
        // Cancels the pending timer, so no further read fires after Stop.
        if (periodTimer != null) {
            periodTimer.stop();
        }
        // Resets the period, so the next Read is a single read unless a new period is entered.
        jTPeriod.setText("0");
        panel.setActive();
    }

    /**
     * Only the "debuging" command from the Ctrl+D key stroke is handled; every other command is
     * ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().compareTo("debuging") == 0) {
            if (debug) {
                debug = false;
            } else {
                debug = true;
            }
        }
    }

    public void selectEMail_itemStateChanged(ItemEvent e) {
        //    Diese Methode wird aufgerufen, wenn ein Element in der Komponente
        // ausgewählt wird.

        if (e.getStateChange() == ItemEvent.SELECTED) {
            // Only SELECTED events get here; EMAIL mode restores the device's stored e-mail, while
            // telephone mode clears the field, so a later save() stores an empty e-mail.
            if (selectEMail.getSelected().intValue() == SelectEMail.EMAIL) {
                jTFEMail.setVisible(true);
                jLEMail.setVisible(true);
                jTFEMail.setText(device.getEMail());
            } else {
                jTFEMail.setVisible(false);
                jLEMail.setVisible(false);
                jTFEMail.setText("");
            }
        }
    }

    /**
     * Called when the started readers or writers are done; re-enables this panel's buttons
     * according to hasRead.
     */
    public void isReady(Object object) {
        setActive();
    }

    /**
     * Creates the info panel once, at a fixed position below the buttons, and returns the same
     * instance on later calls.
     */
    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            infoPanel.setBounds(13, 440, 525, 120);
        }
        return infoPanel;
    }
}

/**
 * This adapter and the ones below each forward one Swing event to the SequencerParaPanel handler
 * of the same name.
 */
class DeviceParaPanel_jBWrite_actionAdapter implements java.awt.event.ActionListener {
    SequencerParaPanel adaptee;

    DeviceParaPanel_jBWrite_actionAdapter(SequencerParaPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBWrite_actionPerformed(e);
    }
}

class DeviceParaPanel_jBRead_actionAdapter implements java.awt.event.ActionListener {
    SequencerParaPanel adaptee;

    DeviceParaPanel_jBRead_actionAdapter(SequencerParaPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}

class DeviceParaPanel_jTBSetRelais_actionAdapter implements java.awt.event.ActionListener {
    SequencerParaPanel adaptee;

    DeviceParaPanel_jTBSetRelais_actionAdapter(SequencerParaPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jTBSetRelais_actionPerformed(e);
    }
}

class DeviceParaPanel_jBStop_actionAdapter implements java.awt.event.ActionListener {
    SequencerParaPanel adaptee;

    DeviceParaPanel_jBStop_actionAdapter(SequencerParaPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBStop_actionPerformed(e);
    }
}

class DeviceParaPanel_selectEMail_itemAdapter implements java.awt.event.ItemListener {
    SequencerParaPanel adaptee;

    DeviceParaPanel_selectEMail_itemAdapter(SequencerParaPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.selectEMail_itemStateChanged(e);
    }
}
