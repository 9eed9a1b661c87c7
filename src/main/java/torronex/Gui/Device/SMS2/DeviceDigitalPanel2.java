/*
 * Edits the two digital inputs of an SMS2Device, with a mode, alert delay, contact status, alert
 * text and relay checkbox for each input. init() copies device values into the widgets and save()
 * copies them back. The read and write buttons start an SMSHandler on an SMS connection, or
 * otherwise a DeviceReader or DeviceWriter through BasicReader. The panel is told the work is done
 * through dataChanged, smsHandlerReady or writeError. The first two re-run init() on a thread
 * handed to SwingStarter and call panel.setActive(). channelOne and channelTwo carry the last
 * known contact state from the setStatus methods to save().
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
import torronex.Gui.Common.RTTextArea;
import torronex.Gui.Common.SwingStarter;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class DeviceDigitalPanel2 extends DeviceSubPanel implements DataChangeListener,
        ErrorListener, WriteListener, SMSHandlerListener {

    private JLabel label_1;
    private JLabel label;

    private SMS2InfoPanel infoPanel_1;
    private JInfoPanel infoPanel;

    /**
     * Loaded once for the class and used for every localized caption and message in this panel; a
     * key missing from the bundle makes getString throw MissingResourceException.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");

    JLabel jLabel1 = new JLabel();
    /**
     * This default selector is used only when the panel is built with the no-argument constructor;
     * initComponents() replaces it before jbInit() attaches its listener and bounds.
     */
    SelectDigitalModus jCBChannelOneModus = new SelectDigitalModus(true);
    JLabel jLabel2 = new JLabel();
    JLabel jCBChannelOneStatus = new JLabel();
    JLabel jLabel3 = new JLabel();
    torronex.Gui.Common.RTIntField jTFChannelOneAlertDelay = new torronex.Gui.Common.RTIntField();
    JLabel jLabel4 = new JLabel();
    RTTextArea jTAChannelOneAlertText = new RTTextArea(30);
    JLabel jLMeldeText1 = new JLabel();

    JLabel jLabel6 = new JLabel();
    SelectDigitalModus jCBChannelTwoModus = new SelectDigitalModus(true);
    JLabel jCBChannelTwoStatus = new JLabel();
    torronex.Gui.Common.RTIntField jTFChannelTwoAlertDelay = new torronex.Gui.Common.RTIntField();
    RTTextArea jTAChannelTwoAlertText = new RTTextArea(30);

    MainFrame frame = null;
    SMS2Device device = null;

    JButton jBRead = new JButton();
    JButton jBWrite = new JButton();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLMeldeText2 = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    DeviceReader deviceReader = null;
    /**
     * Set by setStatusOne/setStatusTwo and read by save(), true for open. An unknown device state
     * leaves the previous value, which starts as open (state 0).
     */
    boolean channelOne = true;
    boolean channelTwo = true;

    JCheckBox jCBSwitchRelais1 = new JCheckBox();
    JCheckBox jCBSwitchRelais2 = new JCheckBox();

    /**
     * When set, a write saves through its saveAll() instead of save(), and relay checkbox changes
     * notify it.
     */
    SMS2InputPanel sms2InputPanel = null;


    /**
     * Lays out the default widgets at once; device stays null, so removeListener() does nothing,
     * and layout exceptions are only printed.
     */
    public DeviceDigitalPanel2() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Hides or shows the status, alert delay, minutes label and relay checkbox of input one,
     * together with the status and delay captions; the mode handler hides them for mode 2.
     */
    public void showAll1(boolean show) {

        jLabel4.setVisible(show);
        jCBChannelOneStatus.setVisible(show);
        jLabel3.setVisible(show);
        jTFChannelOneAlertDelay.setVisible(show);
        jLabel7.setVisible(show);
        jCBSwitchRelais1.setVisible(show);

    }

    /**
     * Same as showAll1 for input two, whose panel has no separate status or delay caption to
     * toggle.
     */
    public void showAll2(boolean show) {

        jCBChannelTwoStatus.setVisible(show);
        jTFChannelTwoAlertDelay.setVisible(show);
        jLabel8.setVisible(show);
        jCBSwitchRelais2.setVisible(show);
    }

    /**
     * Builds no widgets; initComponents() must be called before the panel is shown.
     */
    public DeviceDigitalPanel2(MainFrame frame, BasicMainPanel panel, SMS2Device device) {
        super(frame, panel, device);
        this.device = device;
    }

    /**
     * Order matters: the mode selectors are replaced first so jbInit() wires and places the new
     * ones, then the values are loaded on another thread.
     */
    public void initComponents() {
        try {
            jCBChannelOneModus = new SelectDigitalModus(1);
            jCBChannelTwoModus = new SelectDigitalModus(2);
            // Registered before the first load, so device changes reach dataChanged() from then
            // on; removeListener() undoes this.
            device.addChangeListener(this);
            jbInit();
            Thread t = new Thread() {
                public void run() {
                    init();
                }
            };
            SwingStarter.start(t);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public String getPanelName() {
        return "Digital";
    }


    /**
     * Synchronized because dataChanged, smsHandlerReady and initComponents can each start a
     * refresh thread, and those refreshes could overlap.
     */
    public synchronized void init() {
        invalidate();
        jCBChannelOneModus.select(device.getChannelOneModus());
        jTFChannelOneAlertDelay.setText("" + device.getChannelOneAlertDelay());
        // The status label comes from the device's contact state, not from the mode passed in.
        setStatusOne(device.getChannelOneModus());
        jTAChannelOneAlertText.setText(device.getChannelOneAlertText());

        jCBChannelTwoModus.select(device.getChannelTwoModus());
        jTFChannelTwoAlertDelay.setText("" + device.getChannelTwoAlertDelay());
        setStatusTwo(device.getChannelTwoModus());
        jTAChannelTwoAlertText.setText(device.getChannelTwoAlertText());

        jCBSwitchRelais1.setSelected(device.getChannelOneSwitchRelay());
        jCBSwitchRelais2.setSelected(device.getChannelTwoSwitchRelay());

        validate();
    }

    /**
     * Reads getChannelOneState(): 0 shows open and sets channelOne true, 1 shows closed and sets
     * it false. Any other value shows unknown and leaves channelOne as it was. For example, a
     * state of 1 followed by 7 keeps channelOne false.
     */
    public void setStatusOne(int modus) {
        if (device.getChannelOneState() == 0) {
            jCBChannelOneStatus.setText(res.getString("kontaktoffen"));
            channelOne = true;
        } else if (device.getChannelOneState() == 1) {
            jCBChannelOneStatus.setText(res.getString("kontaktgeschlossen"));
            channelOne = false;
        } else {
            jCBChannelOneStatus.setText(res.getString("unbekannt"));
        }
    }

    /**
     * Same mapping as setStatusOne for input two, and updates channelTwo.
     */
    public void setStatusTwo(int modus) {
        if (device.getChannelTwoState() == 0) {
            jCBChannelTwoStatus.setText(res.getString("kontaktoffen"));
            channelTwo = true;
        } else if (device.getChannelTwoState() == 1) {
            jCBChannelTwoStatus.setText(res.getString("kontaktgeschlossen"));
            channelTwo = false;
        } else {
            jCBChannelTwoStatus.setText(res.getString("unbekannt"));
        }
    }

    /**
     * Copies the widgets into the device without sending anything; jBWrite_actionPerformed calls
     * it before starting the transfer. The alert delays come from RTIntField.getInt().
     */
    public void save() {
        device.setChannelOneModus(jCBChannelOneModus.getSelected());
        device.setChannelOneAlertDelay(jTFChannelOneAlertDelay.getInt());
        device.setChannelOneSwitchRelay(jCBSwitchRelais1.isSelected());
        device.setChannelTwoSwitchRelay(jCBSwitchRelais2.isSelected());
        // The state is rebuilt from the cached flag: closed (false) writes 1, and otherwise 0 is
        // written. An input that was never read as closed is therefore stored as 0.
        if (!channelOne)
            device.setChannelOneState(1);
        else
            device.setChannelOneState(0);
        device.setChannelOneAlertText(jTAChannelOneAlertText.getText());

        device.setChannelTwoModus(jCBChannelTwoModus.getSelected());
        device.setChannelTwoAlertDelay(jTFChannelTwoAlertDelay.getInt());
        if (!channelTwo)
            device.setChannelTwoState(1);
        else
            device.setChannelTwoState(0);
        device.setChannelTwoAlertText(jTAChannelTwoAlertText.getText());
    }

    public void removeListener() {
        // Null when the no-argument constructor was used, since only the three-argument one
        // assigns device.
        if (device != null) {
            device.removeChangeListener(this);
        }
    }

    /**
     * Called when a read or write finishes or the device reports a change. It always reloads the
     * widgets and re-enables the panel, and it also shows a disconnect message first for a 9999
     * event from a DeviceReader reporting a modem error.
     */
    public void dataChanged(Object source, int type) {

        if (type == 9999
                && source instanceof DeviceReader
                && ((DeviceReader) source).isModemError()) {
            write(source, res.getString("verbindung_wird_getrennt"));
        }

        Thread t = new Thread() {
            public void run() {
                init();
            }
        };
        SwingStarter.start(t);
        // Ends the inactive state set by the read and write buttons.
        panel.setActive();
    }

    /**
     * Uses absolute layout with fixed pixel bounds. jPanel2 on the left holds input one and
     * jPanel1 on the right holds input two, above two info panels and the buttons. Moving a widget
     * means editing its Rectangle.
     */
    private void jbInit() throws Exception {
        this.setLayout(null);
        jLabel1.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
        jLabel1.setText(res.getString("digitalereingang1"));
        jLabel1.setBounds(new Rectangle(24, 17, 148, 18));
        jLabel2.setText(res.getString("modus"));
        jLabel2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jLabel2.setBounds(new Rectangle(10, 61, 63, 14));
        jLabel3.setText(res.getString("alarmverzoegerung"));
        jLabel3.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jLabel3.setBounds(new Rectangle(10, 125, 148, 24));
        jTFChannelOneAlertDelay.setText("");
        jTFChannelOneAlertDelay.setBounds(new Rectangle(165, 127, 56, 22));
        jLabel4.setText(res.getString("status"));
        jLabel4.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jLabel4.setBounds(new Rectangle(10, 91, 62, 22));
        jTAChannelOneAlertText.setText("");
        jTAChannelOneAlertText.setBounds(new Rectangle(11, 209, 274, 51));
        jLMeldeText1.setText(res.getString("alarmtext1"));
        jLMeldeText1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jLMeldeText1.setBounds(new Rectangle(11, 193, 284, 16));
        jLabel6.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
        jLabel6.setText(res.getString("digitalereingang2"));
        jLabel6.setBounds(new Rectangle(11, 17, 156, 18));
        jTFChannelTwoAlertDelay.setText("");
        jTFChannelTwoAlertDelay.setBounds(new Rectangle(11, 127, 49, 22));
        jTAChannelTwoAlertText.setText("");
        jTAChannelTwoAlertText.setBounds(new Rectangle(10, 211, 275, 52));
        jBRead.setBounds(new Rectangle(64, 385, 117, 26));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new DeviceDigitalPanel2_jBRead_actionAdapter(this));
        jBWrite.setBounds(new Rectangle(245, 385, 135, 26));
        jBWrite.setText(res.getString("schreiben"));
        jBWrite.addActionListener(new DeviceDigitalPanel2_jBWrite_actionAdapter(this));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBounds(new Rectangle(323, 5, 295, 310));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBounds(new Rectangle(22, 5, 295, 310));
        jLabel7.setText("min.");
        jLabel7.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jLabel7.setBounds(new Rectangle(224, 128, 37, 22));
        jLabel8.setText("min.");
        jLabel8.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jLabel8.setBounds(new Rectangle(64, 128, 39, 22));
        jLMeldeText2.setText(res.getString("alarmtext2"));
        jLMeldeText2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jLMeldeText2.setBounds(new Rectangle(11, 194, 284, 14));
        jTAChannelOneAlertText.setBorder(BorderFactory.createLoweredBevelBorder());
        jTAChannelTwoAlertText.setBorder(BorderFactory.createLoweredBevelBorder());
        this.setPreferredSize(new Dimension(668, 550));
        this.setMinimumSize(new Dimension(0, 0));
        jCBChannelOneStatus.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jCBChannelOneStatus.setBounds(new Rectangle(100, 93, 112, 20));
        jCBChannelTwoStatus.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jCBChannelTwoStatus.setBounds(new Rectangle(11, 93, 145, 20));
        jPanel2.setLayout(null);
        jPanel1.setLayout(null);
        // The item listeners forward mode changes to the jCBChannel*Modus_itemStateChanged
        // methods.
        jCBChannelOneModus.addItemListener(new DeviceDigitalPanel2_jCBChannelOneModus_itemAdapter(this));
        jCBChannelTwoModus.addItemListener(new DeviceDigitalPanel2_jCBChannelTwoModus_itemAdapter(this));

        jCBSwitchRelais1.setText(res.getString("alarm_als_sammelstoerung_ausgeben"));
        jCBSwitchRelais1.addActionListener(new JCBSwitchRelais1ActionListener());
        jCBSwitchRelais1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jCBSwitchRelais1.setBounds(new Rectangle(10, 163, 275, 18));

        jCBSwitchRelais2.setText(res.getString("alarm_als_sammelstoerung_ausgeben"));
        jCBSwitchRelais2.addActionListener(new JCBSwitchRelais2ActionListener());
        jCBSwitchRelais2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jCBSwitchRelais2.setBounds(new Rectangle(10, 164, 275, 16));


        jCBChannelOneModus.setBounds(new Rectangle(100, 57, 80, 21));
        jCBChannelTwoModus.setBounds(new Rectangle(11, 57, 80, 21));
        this.add(jBWrite, null);
        this.add(jBRead, null);
        this.add(jPanel2, null);
        this.add(jPanel1, null);
        jPanel2.add(jLabel7, null);
        jPanel2.add(jCBChannelOneModus, null);
        jPanel2.add(jLabel1, null);
        jPanel2.add(jTFChannelOneAlertDelay, null);
        jPanel2.add(jLabel3, null);
        jPanel2.add(jCBChannelOneStatus, null);
        jPanel2.add(jLabel4, null);
        jPanel2.add(jLabel2, null);
        jPanel2.add(jTAChannelOneAlertText, null);
        jPanel2.add(jLMeldeText1, null);
        jPanel2.add(jCBSwitchRelais1, null);
        label = new JLabel();
        label.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 10));
        label.setText(res.getString("keine_umlaute"));
        label.setBounds(47, 266, 175, 16);
        jPanel2.add(label, null);
        jPanel1.add(jCBChannelTwoModus, null);
        jPanel1.add(jLabel6, null);
        jPanel1.add(jTFChannelTwoAlertDelay, null);
        jPanel1.add(jLabel8, null);
        jPanel1.add(jCBChannelTwoStatus, null);
        jPanel1.add(jTAChannelTwoAlertText, null);
        jPanel1.add(jLMeldeText2, null);
        jPanel1.add(jCBSwitchRelais2, null);
        label_1 = new JLabel();
        label_1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 10));
        label_1.setText(res.getString("keine_umlaute"));
        label_1.setBounds(40, 269, 192, 16);
        jPanel1.add(label_1, null);

        // Receives the messages from write() and is cleared at the start of each read or write.
        infoPanel = JInfoPanel.create();
        infoPanel.setBounds(22, 427, 596, 100);
        add(infoPanel, null);

        infoPanel_1 = new SMS2InfoPanel();
        infoPanel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        infoPanel_1.setBounds(22, 321, 596, 100);
        add(infoPanel_1, null);
    }

    /**
     * On an SMS connection, listeners are set before the handler starts so its messages and errors
     * reach this panel. Otherwise a DeviceReader runs through BasicReader with this panel as both
     * listeners. Either way the panel stays inactive until a callback calls setActive.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        if (device.isSMSConnection()) {
            device.setWriteListener(this);
            device.setErrorListener(this);
            SMSHandler smsHandler = new SMSHandler(this, device, 2, false);
            smsHandler.start();
        } else {
            deviceReader = new DeviceReader(device, 0);
            BasicReader.startReader(this, this, deviceReader);
        }
        panel.setInActive();
    }

    /**
     * Edits are saved into the device before the transfer starts, so the writer sends the current
     * widget values. The save goes through sms2InputPanel when one is attached, otherwise through
     * save().
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        device.setWriteListener(this);
        device.setErrorListener(this);
        if (sms2InputPanel != null) {
            sms2InputPanel.saveAll();
        } else {
            save();
        }
        if (device.isSMSConnection()) {
            device.setWriteListener(this);
            device.setErrorListener(this);
            // Same handler setup as a read, except the last argument is true.
            SMSHandler smsHandler = new SMSHandler(this, device, 2, true);
            smsHandler.start();
        } else {
            DeviceWriter d = DeviceWriter.getDeviceWriter(device);
            BasicReader.startReader(this, this, d);
        }
        panel.setInActive();
    }


    /**
     * Reloads the widgets and re-enables the panel whatever the status value is.
     */
    public void smsHandlerReady(final boolean status) {
        Thread t = new Thread() {
            public void run() {
                init();
            }
        };
        SwingStarter.start(t);
        panel.setActive();
    }


    // Buttons auf inaktiv
    public void setInActive() {
        jBRead.setEnabled(false);
        jBWrite.setEnabled(false);
    }

    // Buttons auf aktiv
    public void setActive() {
        // While DeviceParaPanel.readPeriodActive is set, both buttons stay disabled. Otherwise
        // Write is enabled only after device.hasRead() is true, so a device must be read before it
        // can be written.
        if (!DeviceParaPanel.readPeriodActive) {
            jBRead.setEnabled(true);
            jBWrite.setEnabled(device.hasRead());
        }
    }

    /**
     * Shows the error text and re-enables the panel, so the user can retry.
     */
    public void writeError(Object source, int type, String text) {
        write(source, text);
        panel.setActive();
    }


    /**
     * Text from an IPortReader source is dropped; everything else goes to infoPanel.
     */
    public void write(Object source, String text) {
        if (!(source instanceof IPortReader)) {
            infoPanel.write(text);
        }
    }


    /**
     * Only a SELECTED event refreshes the status label, but the caption and visibility branch runs
     * for every event. Mode 2 switches the caption to the pulse text, clears the alert text and
     * hides the status, delay and relay widgets. Any other mode restores them and reloads the
     * alert text from the device, so unsaved edits in the text area are lost.
     */
    public void jCBChannelOneModus_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            setStatusOne(jCBChannelOneModus.getSelected().intValue());
        }
        if (jCBChannelOneModus.getSelected().intValue() == 2) {
            // The two COMSERVER_NOW_SMS types get a fixed caption instead of the bundle text.
            if (Main.getType() == Main.COMSERVER_NOW_SMS
                || Main.getType() == Main.COMSERVER_NOW_SMS_AGRO) {
                jLMeldeText1.setText("Regenmenge Impuls pro 0,2 mm");
            } else {
                jLMeldeText1.setText(res.getString("impulse"));
            }
            // In mode 2 the text area is empty, so a later save() stores an empty alert text for
            // input one.
            jTAChannelOneAlertText.setText("");
            showAll1(false);
        } else {
            showAll1(true);
            jLMeldeText1.setText(res.getString("alarmtext1"));
            jTAChannelOneAlertText.setText(device.getChannelOneAlertText());
        }
    }

    /**
     * Same behaviour as input one, applied to input two's caption, text area and widgets.
     */
    public void jCBChannelTwoModus_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            setStatusTwo(jCBChannelTwoModus.getSelected().intValue());
        }
        if (jCBChannelTwoModus.getSelected().intValue() == 2) {
            if (Main.getType() == Main.COMSERVER_NOW_SMS
                || Main.getType() == Main.COMSERVER_NOW_SMS_AGRO) {
                jLMeldeText2.setText("Regenmenge Impuls pro 0,2 mm");
            } else {
                jLMeldeText2.setText(res.getString("impulse"));
            }
            jTAChannelTwoAlertText.setText("");
            showAll2(false);
        } else {
            jLMeldeText2.setText(res.getString("alarmtext2"));
            jTAChannelTwoAlertText.setText(device.getChannelTwoAlertText());
            showAll2(true);
        }
    }


    /**
     * Sends relay checkbox clicks to switchRelais1; the class below does the same for
     * switchRelais2.
     */
    private class JCBSwitchRelais1ActionListener implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent e) {
            switchRelais1();
        }
    }

    private class JCBSwitchRelais2ActionListener implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent e) {
            switchRelais2();
        }
    }

    public void relaisChanged() {
    }

    public SMS2InputPanel getSms2InputPanel() {
        return sms2InputPanel;
    }

    public void setSms2InputPanel(SMS2InputPanel sms2InputPanel) {
        this.sms2InputPanel = sms2InputPanel;
    }

    /**
     * Writes the relay flag into the device at once, without waiting for save(), then lets an
     * attached SMS2InputPanel react.
     */
    public void switchRelais1() {
        device.setChannelOneSwitchRelay(jCBSwitchRelais1.isSelected());
        if (sms2InputPanel != null) {
            sms2InputPanel.relaisChanged();
        }
    }

    /**
     * Same as switchRelais1 for input two.
     */
    public void switchRelais2() {
        device.setChannelTwoSwitchRelay(jCBSwitchRelais2.isSelected());
        if (sms2InputPanel != null) {
            sms2InputPanel.relaisChanged();
        }

    }


}
