/*
 * Swing sub-panel that edits which MSL2 inputs are logged: four digital inputs, each with an
 * impulse setting, and eight analog inputs, each with a type. Widgets are built lazily on one
 * absolutely positioned panel, gathered into index arrays by initList, filled from the device's
 * MSL2Config by init and copied back by save. Every edit rebuilds a numbered list of logged
 * channels that also shows the device's M-Bus entries. Checkbox changes are refused once this
 * panel's channels plus those of the M-Bus log panel exceed eight. The read and write buttons
 * start a config reader or writer through BasicReader, and device change events reload the
 * widgets.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBusLog.MBusConfig;
import torronex.Device.MSL2.MSL2Config;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2ConfigReader;
import torronex.Device.MSL2.Writer.MSL2ConfigWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Serves as the device's change listener and as the listener handed to BasicReader. The
 * three-argument constructor leaves the widgets unbuilt, so initComponents must run before any
 * method that touches widgets, arrays or the list model.
 */
public class MSL2ConfigPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener,
        WriteListener,ReceiveListener {

    private JInfoPanel infoPanel;
    private JTextPane textPane;
    private JLabel auswahlboxDatenloggermaxLabel;
    private MyTextArea jTAInfo;
    private JList dataList;
    private JCheckBox cbDigital4;
    private JCheckBox cbDigital3;
    private JCheckBox cbDigital2;
    private JCheckBox cbDigital1;
    private JCheckBox cbAnalog8;
    private JCheckBox cbAnalog7;
    private JCheckBox cbAnalog6;
    private JCheckBox cbAnalog5;
    private JCheckBox cbAnalog4;
    private JCheckBox cbAnalog3;
    private JCheckBox cbAnalog2;
    private JLabel loggenLabel;
    private JCheckBox cbAnalog1;
    private JLabel label_12;
    private JLabel analogLabel;
    private JPanel panel_1;
    private JScrollPane scrollPane;
    private MyTypeBox cbAnalogType1;
    private MyTypeBox cbAnalogType2;
    private MyTypeBox cbAnalogType3;
    private MyTypeBox cbAnalogType4;
    private MyTypeBox cbAnalogType5;
    private MyTypeBox cbAnalogType6;
    private MyTypeBox cbAnalogType7;
    private MyTypeBox cbAnalogType8;
    private MyInputBox cbInputImpuls1;
    private MyInputBox cbInputImpuls2;
    private MyInputBox cbInputImpuls3;
    private MyInputBox cbInputImpuls4;
    private JLabel label_11;
    private JLabel label_10;
    private JLabel label_9;
    private JLabel label_8;
    private JLabel label_7;
    private JLabel label_6;
    private JLabel label_5;
    private JLabel label_4;
    private JLabel label_3;
    private JLabel label_2;
    private JLabel label_1;
    private JLabel label;
    /**
     * Stays null when the no-argument constructor is used, which is why removeListener checks it
     * before unregistering.
     */
    MSL2Device device = null;
    /**
     * Index i holds the widget for channel i+1. The four arrays stay filled with nulls until
     * initList runs, and init, save, configChanged and getLogCount index every slot.
     */
    MyTypeBox[] aAnalogType = new MyTypeBox[8];
    MyInputBox[] aInputImpuls = new MyInputBox[4];
    JCheckBox[] cbAnalog = new JCheckBox[8];
    JCheckBox[] cbDigital = new JCheckBox[4];
    MSL2ConfigReader configReader = null;
    MSL2ConfigWriter configWriter = null;
    /**
     * Loaded once when the class is initialized and shared by all instances; it supplies the
     * "werte", "lesen" and "schreiben" texts. If the bundle cannot be found, getBundle throws
     * MissingResourceException, so the class fails to initialize.
     */
    static ResourceBundle res = ResourceBundle
            .getBundle("res.Gui.Device.MSL2.Res");
    /**
     * Created in initList and rebuilt from scratch by configChanged, so configChanged can only run
     * after initList.
     */
    DefaultListModel model = null;

    /**
     * Must be set through setMsl2MBusLogPanel before the user clicks any logging checkbox, because
     * isValidCount calls getLogCount on it to add the M-Bus channels to the total.
     */
    MSL2MBusLogPanel msl2MBusLogPanel = null;

    /**
     * Builds only the scroll pane layout; device, arrays and list model stay unset, so methods
     * that read the device or the arrays need the other constructor plus initComponents.
     */
    public MSL2ConfigPanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Hands frame, panel and device to DeviceSubPanel and keeps the device typed as MSL2Device. No
     * widgets are built here.
     */
    public MSL2ConfigPanel(MainFrame frame, BasicMainPanel panel,
            MSL2Device device) {
        super(frame, panel, device);
        this.device = device;
    }

    /**
     * The order matters: jbInit places the widgets, initList collects them into the arrays and
     * creates the list model, and init then reads the config into them. Running init first would
     * index null arrays.
     */
    public void initComponents() {
        try {
            // titledBorder1 is a field initializer, so it already exists when this runs even
            // though it is declared further down.
            titledBorder1.setTitle(" " + res.getString("werte") + " ");
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            jbInit();
            initList();
            init();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Registered outside the try, so the panel receives device changes even when building the
        // widgets threw and only printed the stack trace.
        device.addChangeListener(this);
    }

    /**
     * The lazy getters return the instances already created and placed by getPanel_1, so the
     * arrays point at the widgets the user actually sees.
     */
    public void initList() {
        aAnalogType[0] = getCbAnalogType1();
        aAnalogType[1] = getCbAnalogType2();
        aAnalogType[2] = getCbAnalogType3();
        aAnalogType[3] = getCbAnalogType4();
        aAnalogType[4] = getCbAnalogType5();
        aAnalogType[5] = getCbAnalogType6();
        aAnalogType[6] = getCbAnalogType7();
        aAnalogType[7] = getCbAnalogType8();
        aInputImpuls[0] = getCbInputImpuls1();
        aInputImpuls[1] = getCbInputImpuls2();
        aInputImpuls[2] = getCbInputImpuls3();
        aInputImpuls[3] = getCbInputImpuls4();
        cbAnalog[0] = getCbAnalog1();
        cbAnalog[1] = getCbAnalog2();
        cbAnalog[2] = getCbAnalog3();
        cbAnalog[3] = getCbAnalog4();
        cbAnalog[4] = getCbAnalog5();
        cbAnalog[5] = getCbAnalog6();
        cbAnalog[6] = getCbAnalog7();
        cbAnalog[7] = getCbAnalog8();
        cbDigital[0] = getCbDigital1();
        cbDigital[1] = getCbDigital2();
        cbDigital[2] = getCbDigital3();
        cbDigital[3] = getCbDigital4();
        // A fresh model replaces any earlier one on each call; the list shows whatever model was
        // set last.
        model = new DefaultListModel();
        getDataList().setModel(model);
    }

    /**
     * Fixed German tab title; unlike the button texts, it is not taken from the resource bundle.
     */
    public String getPanelName() {
        return "Konfiguration Eingänge";
    }

    /**
     * add without a constraint puts the scroll pane in BorderLayout's center, so it takes all the
     * space the panel gets.
     */
    private void jbInit() throws Exception {
        setLayout(new BorderLayout());
        add(getScrollPane());
    }

    /**
     * Copies the device's MSL2Config into the widgets, then rebuilds the channel list. Any unsaved
     * widget edits are overwritten.
     */
    public void init() {
        MSL2Config c = device.getMSL2Config();
        for (int i = 0; i < 8; i++) {
            cbAnalog[i].setSelected(c.getAnalogLog(i));
            // Stored types below 6 select the combo entry with that index; anything else falls
            // back to entry 0. For example, type 3 selects entry 3, while type 6 or 9 selects
            // entry 0.
            if (c.getAnalogType(i) < 6) {
                aAnalogType[i].setSelectedIndex(c.getAnalogType(i));
            } else {
                aAnalogType[i].setSelectedIndex(0);
            }
        }
        // Digital inputs use indices 0 to 3, matching the four-element arrays.
        for (int i = 0; i < 4; i++) {
            cbDigital[i].setSelected(c.getInputLog(i));
            aInputImpuls[i].setSelected(c.getInputImpuls(i));
        }
        // The event argument is ignored by configChanged, so null is enough here; validate then
        // re-lays out the panel.
        configChanged(null);
        validate();
    }

    /**
     * Copies the widget state back into the device's config object and calls reloadSMSData.
     * Nothing is sent to the hardware here; jBWrite_actionPerformed does that afterwards.
     */
    public void save() {
        MSL2Config c = device.getMSL2Config();
        for (int i = 0; i < 8; i++) {
            c.setAnalogLog(i, cbAnalog[i].isSelected());
            // The combo index is stored as it stands. A channel whose stored type was 7, which
            // init showed as entry 0, is therefore written back as type 0.
            c.setAnalogType(i, aAnalogType[i].getSelectedIndex());
        }
        for (int i = 0; i < 4; i++) {
            c.setInputLog(i, cbDigital[i].isSelected());
            c.setInputImpuls(i, aInputImpuls[i].getSelected());
        }
        device.reloadSMSData();
    }

    /**
     * Unregisters the panel from device change events; it does nothing when the panel was built
     * without a device.
     */
    public void removeListener() {
        if (device != null) {
            device.removeChangeListener(this);
        }
    }

    /**
     * Synchronized so that two change notifications cannot reload the widgets at the same time
     * through this method.
     */
    public synchronized void dataChanged(Object source, int type) {
        // New SMS and new event notifications do not affect the input config, so they return
        // without reloading.
        if ((type == MSL2Device.CHANGE_ADD_SMS) || (type == MSL2Device.CHANGE_ADD_EVENT)) {
            return;
        }
        // Public flag that marks that the device delivered data; it is set here and never cleared
        // in this class.
        isReceived = true;
        // Reloads every widget from the device, so edits the user has not written yet are
        // discarded.
        init();
        try {
            // Only a config change is persisted with device.save; any failure is printed and the
            // panel carries on.
            if (type == MSL2Device.CHANGE_MSL2CONFIG) {
                device.save();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The error type is ignored; the text goes through write, so the same source filter applies.
     */
    public void writeError(Object source, int type, String text) {
        write(source, text);
    }

    int toogle = 0;
    TitledBorder titledBorder1 = new TitledBorder("");
    /**
     * Both buttons are created by field initializers, so setActive and setInActive work even
     * before getPanel_1 has placed them.
     */
    JButton jBRead = new JButton();
    public boolean isReceived = false;
    JButton jBWrite = new JButton();

    /**
     * Text from an IPortReader source is dropped; text from any other source is appended to the
     * info panel. getPanel_1 must have created that panel first.
     */
    public void write(Object source, String text) {
        if (source instanceof IPortReader) {
        } else {
            infoPanel.write(text);
        }
    }

    /**
     * Only a null buffer is reported, as "no data" through writeError. Non-null data is not read
     * here.
     */
    public void receive(byte[] data) {
        try {
            if (data == null) {
                writeError(this, 0, "no data");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Disables both buttons together so that no read or write can start while the panel is
     * inactive.
     */
    public void setInActive() {
        jBRead.setEnabled(false);
        jBWrite.setEnabled(false);
    }

    public void setActive() {
        jBRead.setEnabled(true);
        jBWrite.setEnabled(true);
    }

    /**
     * Clears earlier messages, then starts a fresh config reader. The panel is passed twice as the
     * listener arguments, so progress and errors come back through write and writeError, and a
     * config change reloads the widgets through dataChanged.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        // A new reader is built for each click, so no reader state carries over between reads.
        configReader = new MSL2ConfigReader(device);
        BasicReader.startReader(this, this, configReader);
    }

    /**
     * Makes this panel the device's write and error listener, so device messages reach write and
     * writeError.
     */
    public void jTStart_actionPerformed(ActionEvent e) {
        device.setWriteListener(this);
        device.setErrorListener(this);
    }

    /**
     * Pushes the current widget state to the device and then persists the device locally.
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        // save must run before the writer is created so that the device config already holds the
        // user's choices when the writer is built.
        save();
        configWriter = new MSL2ConfigWriter(device);
        BasicReader.startReader(this, this, configWriter);
        try {
            // device.save runs as soon as startReader returns; failures are only printed.
            device.save();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * @return the label
     */
    protected JLabel getLabel() {
        // Labels 1. to 4. number the digital rows at y 40, 62, 82 and 105, within two pixels of
        // the impulse boxes and checkboxes on the same rows.
        if (label == null) {
            label = new JLabel();
            label.setBounds(22, 40, 20, 14);
            label.setText("1.");
        }
        return label;
    }

    /**
     * @return the label_1
     */
    protected JLabel getLabel_1() {
        if (label_1 == null) {
            label_1 = new JLabel();
            label_1.setBounds(22, 62, 20, 14);
            label_1.setText("2.");
        }
        return label_1;
    }

    /**
     * @return the label_2
     */
    protected JLabel getLabel_2() {
        if (label_2 == null) {
            label_2 = new JLabel();
            label_2.setBounds(22, 82, 20, 14);
            label_2.setText("3.");
        }
        return label_2;
    }

    /**
     * @return the label_3
     */
    protected JLabel getLabel_3() {
        if (label_3 == null) {
            label_3 = new JLabel();
            label_3.setBounds(22, 105, 20, 14);
            label_3.setText("4.");
        }
        return label_3;
    }

    /**
     * @return the label_4
     */
    protected JLabel getLabel_4() {
        if (label_4 == null) {
            label_4 = new JLabel();
            // The field names do not follow row order: label_5 is "1." at y 206 and label_4 is
            // "2." at y 227. The remaining analog labels, label_6 to label_11, follow on in order.
            label_4.setBounds(22, 227, 20, 14);
            label_4.setText("2.");
        }
        return label_4;
    }

    /**
     * @return the label_5
     */
    protected JLabel getLabel_5() {
        if (label_5 == null) {
            label_5 = new JLabel();
            label_5.setBounds(22, 206, 20, 14);
            label_5.setText("1.");
        }
        return label_5;
    }

    /**
     * @return the label_6
     */
    protected JLabel getLabel_6() {
        if (label_6 == null) {
            label_6 = new JLabel();
            label_6.setBounds(22, 248, 20, 14);
            label_6.setText("3.");
        }
        return label_6;
    }

    /**
     * @return the label_7
     */
    protected JLabel getLabel_7() {
        if (label_7 == null) {
            label_7 = new JLabel();
            label_7.setBounds(22, 269, 20, 14);
            label_7.setText("4.");
        }
        return label_7;
    }

    /**
     * @return the label_8
     */
    protected JLabel getLabel_8() {
        if (label_8 == null) {
            label_8 = new JLabel();
            label_8.setBounds(22, 290, 20, 14);
            // The analog row labels are 21 px apart, from 206 for "1." to 206 + 7 × 21 = 353 for
            // "8.".
            label_8.setText("5.");
        }
        return label_8;
    }

    /**
     * @return the label_9
     */
    protected JLabel getLabel_9() {
        if (label_9 == null) {
            label_9 = new JLabel();
            label_9.setBounds(22, 311, 20, 14);
            label_9.setText("6.");
        }
        return label_9;
    }

    /**
     * @return the label_10
     */
    protected JLabel getLabel_10() {
        if (label_10 == null) {
            label_10 = new JLabel();
            label_10.setBounds(22, 332, 20, 14);
            label_10.setText("7.");
        }
        return label_10;
    }

    /**
     * @return the label_11
     */
    protected JLabel getLabel_11() {
        if (label_11 == null) {
            label_11 = new JLabel();
            label_11.setBounds(22, 353, 20, 14);
            label_11.setText("8.");
        }
        return label_11;
    }

    /**
     * @return the cbInputImpuls1
     */
    protected MyInputBox getCbInputImpuls1() {
        // Every impulse box rebuilds the channel list when its selection changes, because the list
        // shows the selected item.
        if (cbInputImpuls1 == null) {
            cbInputImpuls1 = new MyInputBox();
            cbInputImpuls1.addActionListener(new CbInputImpuls1ActionListener());
            // The digital rows sit at x 47 and y 39, 61, 81 and 104, the same y values the digital
            // checkboxes use at x 190.
            cbInputImpuls1.setBounds(47, 39, 126, 16);
        }
        return cbInputImpuls1;
    }

    /**
     * @return the cbInputImpuls2
     */
    protected MyInputBox getCbInputImpuls2() {
        if (cbInputImpuls2 == null) {
            cbInputImpuls2 = new MyInputBox();
            cbInputImpuls2.addActionListener(new CbInputImpuls2ActionListener());
            cbInputImpuls2.setBounds(47, 61, 126, 16);
        }
        return cbInputImpuls2;
    }

    /**
     * @return the cbInputImpuls3
     */
    protected MyInputBox getCbInputImpuls3() {
        if (cbInputImpuls3 == null) {
            cbInputImpuls3 = new MyInputBox();
            cbInputImpuls3.addActionListener(new CbInputImpuls3ActionListener());
            cbInputImpuls3.setBounds(47, 81, 126, 16);
        }
        return cbInputImpuls3;
    }

    /**
     * @return the cbInputImpuls4
     */
    protected MyInputBox getCbInputImpuls4() {
        if (cbInputImpuls4 == null) {
            cbInputImpuls4 = new MyInputBox();
            cbInputImpuls4.addActionListener(new CbInputImpuls4ActionListener());
            cbInputImpuls4.setBounds(47, 104, 126, 16);
        }
        return cbInputImpuls4;
    }

    /**
     * @return the cbAnalogType1
     */
    protected MyTypeBox getCbAnalogType1() {
        // The analog type boxes run from y 205 to 352 in 21 px steps, matching the analog
        // checkboxes at x 190. Their listener only rebuilds the list.
        if (cbAnalogType1 == null) {
            cbAnalogType1 = new MyTypeBox();
            cbAnalogType1.addActionListener(new CbAnalogType1ActionListener());
            cbAnalogType1.setBounds(47, 205, 126, 16);
        }
        return cbAnalogType1;
    }

    /**
     * @return the cbAnalogType2
     */
    protected MyTypeBox getCbAnalogType2() {
        if (cbAnalogType2 == null) {
            cbAnalogType2 = new MyTypeBox();
            cbAnalogType2.addActionListener(new CbAnalogType2ActionListener());
            cbAnalogType2.setBounds(47, 226, 126, 16);
        }
        return cbAnalogType2;
    }

    /**
     * @return the cbAnalogType3
     */
    protected MyTypeBox getCbAnalogType3() {
        if (cbAnalogType3 == null) {
            cbAnalogType3 = new MyTypeBox();
            cbAnalogType3.addActionListener(new CbAnalogType3ActionListener());
            cbAnalogType3.setBounds(47, 247, 126, 16);
        }
        return cbAnalogType3;
    }

    /**
     * @return the cbAnalogType4
     */
    protected MyTypeBox getCbAnalogType4() {
        if (cbAnalogType4 == null) {
            cbAnalogType4 = new MyTypeBox();
            cbAnalogType4.addActionListener(new CbAnalogType4ActionListener());
            cbAnalogType4.setBounds(47, 268, 126, 16);
        }
        return cbAnalogType4;
    }

    /**
     * @return the cbAnalogType5
     */
    protected MyTypeBox getCbAnalogType5() {
        if (cbAnalogType5 == null) {
            cbAnalogType5 = new MyTypeBox();
            cbAnalogType5.addActionListener(new CbAnalogType5ActionListener());
            cbAnalogType5.setBounds(47, 289, 126, 16);
        }
        return cbAnalogType5;
    }

    /**
     * @return the cbAnalogType6
     */
    protected MyTypeBox getCbAnalogType6() {
        if (cbAnalogType6 == null) {
            cbAnalogType6 = new MyTypeBox();
            cbAnalogType6.addActionListener(new CbAnalogType6ActionListener());
            cbAnalogType6.setBounds(47, 310, 126, 16);
        }
        return cbAnalogType6;
    }

    /**
     * @return the cbAnalogType7
     */
    protected MyTypeBox getCbAnalogType7() {
        if (cbAnalogType7 == null) {
            cbAnalogType7 = new MyTypeBox();
            cbAnalogType7.addActionListener(new CbAnalogType7ActionListener());
            cbAnalogType7.setBounds(47, 331, 126, 16);
        }
        return cbAnalogType7;
    }

    /**
     * @return the cbAnalogType8
     */
    protected MyTypeBox getCbAnalogType8() {
        if (cbAnalogType8 == null) {
            cbAnalogType8 = new MyTypeBox();
            cbAnalogType8.addActionListener(new CbAnalogType8ActionListener());
            cbAnalogType8.setBounds(47, 352, 126, 16);
        }
        return cbAnalogType8;
    }

    /**
     * @return the scrollPane
     */
    protected JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            // A preferred height of 0 leaves the height to the surrounding BorderLayout; the
            // 800×500 content panel scrolls inside.
            scrollPane.setPreferredSize(new Dimension(800, 0));
            // The same panel is passed as row header, corner and viewport view. An AWT component
            // has only one parent, so each call re-parents it, and the viewport, set last, ends up
            // holding it.
            scrollPane.setRowHeaderView(getPanel_1());
            scrollPane.setCorner("UPPER_LEFT_CORNER", getPanel_1());
            scrollPane.setViewportView(getPanel_1());
        }
        return scrollPane;
    }

    /**
     * @return the panel_1
     */
    protected JPanel getPanel_1() {
        if (panel_1 == null) {
            panel_1 = new JPanel();
            panel_1.setPreferredSize(new Dimension(800, 500));
            // With a null layout nothing is positioned automatically, so every child must have
            // setBounds called on it; each getter does this when it creates its widget.
            panel_1.setLayout(null);
            // Button texts come from the resource bundle. The action listeners are attached only
            // here, and because panel_1 is built once, each button gets exactly one listener.
            jBRead.setText(res.getString("lesen"));
            jBRead.setBounds(22, 454, 124, 24);
            panel_1.add(jBRead);
            jBRead.addActionListener(new MSL2ConfigPanel_jBRead_actionAdapter(
                    this));
            jBWrite.setText(res.getString("schreiben"));
            jBWrite.setBounds(237, 454, 124, 24);
            panel_1.add(jBWrite);
            jBWrite.addActionListener(new MSL2ConfigPanel_jBWrite_actionAdapter(
                    this));
            // Each analog row label is added next to its type box. Positions come from the bounds
            // alone, so the add order does not change the layout.
            panel_1.add(getLabel_5());
            panel_1.add(getCbAnalogType1());
            panel_1.add(getLabel_4());
            panel_1.add(getCbAnalogType2());
            panel_1.add(getLabel_6());
            panel_1.add(getCbAnalogType3());
            panel_1.add(getLabel_7());
            panel_1.add(getCbAnalogType4());
            panel_1.add(getLabel_8());
            panel_1.add(getCbAnalogType5());
            panel_1.add(getLabel_9());
            panel_1.add(getCbAnalogType6());
            panel_1.add(getLabel_10());
            panel_1.add(getCbAnalogType7());
            panel_1.add(getLabel_11());
            panel_1.add(getCbAnalogType8());
            panel_1.add(getAnalogLabel());
            panel_1.add(getLabel());
            panel_1.add(getCbInputImpuls1());
            panel_1.add(getLabel_1());
            panel_1.add(getCbInputImpuls2());
            panel_1.add(getLabel_2());
            panel_1.add(getCbInputImpuls3());
            panel_1.add(getLabel_3());
            panel_1.add(getCbInputImpuls4());
            panel_1.add(getLabel_12());
            panel_1.add(getCbAnalog1());
            panel_1.add(getLoggenLabel());
            panel_1.add(getCbAnalog2());
            panel_1.add(getCbAnalog3());
            panel_1.add(getCbAnalog4());
            panel_1.add(getCbAnalog5());
            panel_1.add(getCbAnalog6());
            panel_1.add(getCbAnalog7());
            panel_1.add(getCbAnalog8());
            panel_1.add(getCbDigital1());
            panel_1.add(getCbDigital2());
            panel_1.add(getCbDigital3());
            panel_1.add(getCbDigital4());
            // The list is placed here without a model; initList attaches the model later.
            panel_1.add(getDataList());
            panel_1.add(getJTAInfo());
            panel_1.add(getAuswahlboxDatenloggermaxLabel());
            panel_1.add(getTextPane());
            // The info panel sits below the read and write buttons and receives the messages
            // passed to write.
            panel_1.add(getInfoPanel());
        }
        return panel_1;
    }

    /**
     * @return the analogLabel
     */
    protected JLabel getAnalogLabel() {
        // Heading for the analog block, placed at y 171 above the first analog row at y 205.
        if (analogLabel == null) {
            analogLabel = new JLabel();
            analogLabel.setText("Analoge Eingänge");
            analogLabel.setBounds(47, 171, 126, 14);
        }
        return analogLabel;
    }

    /**
     * @return the label_12
     */
    protected JLabel getLabel_12() {
        // Heading for the digital block at y 10, above the first digital row at y 39.
        if (label_12 == null) {
            label_12 = new JLabel();
            label_12.setText("Digitale Eingänge");
            label_12.setBounds(47, 10, 126, 14);
        }
        return label_12;
    }

    /**
     * @return the cbAnalog1
     */
    protected JCheckBox getCbAnalog1() {
        // Each analog checkbox has its own listener that enforces the eight-channel limit before
        // the list is rebuilt.
        if (cbAnalog1 == null) {
            cbAnalog1 = new JCheckBox();
            cbAnalog1.addActionListener(new CbAnalog1ActionListener());
            cbAnalog1.setBounds(190, 205, 30, 16);
        }
        return cbAnalog1;
    }

    /**
     * @return the loggenLabel
     */
    protected JLabel getLoggenLabel() {
        if (loggenLabel == null) {
            loggenLabel = new JLabel();
            loggenLabel.setText("Loggen");
            // Column heading above the checkboxes at x 190, for both the digital and the analog
            // blocks.
            loggenLabel.setBounds(184, 6, 54, 14);
        }
        return loggenLabel;
    }

    /**
     * @return the cbAnalog2
     */
    protected JCheckBox getCbAnalog2() {
        if (cbAnalog2 == null) {
            cbAnalog2 = new JCheckBox();
            cbAnalog2.addActionListener(new CbAnalog2ActionListener());
            cbAnalog2.setBounds(190, 226, 30, 16);
        }
        return cbAnalog2;
    }

    /**
     * @return the cbAnalog3
     */
    protected JCheckBox getCbAnalog3() {
        if (cbAnalog3 == null) {
            cbAnalog3 = new JCheckBox();
            cbAnalog3.addActionListener(new CbAnalog3ActionListener());
            cbAnalog3.setBounds(190, 247, 30, 16);
        }
        return cbAnalog3;
    }

    /**
     * @return the cbAnalog4
     */
    protected JCheckBox getCbAnalog4() {
        if (cbAnalog4 == null) {
            cbAnalog4 = new JCheckBox();
            cbAnalog4.addActionListener(new CbAnalog4ActionListener());
            cbAnalog4.setBounds(190, 268, 30, 16);
        }
        return cbAnalog4;
    }

    /**
     * @return the cbAnalog5
     */
    protected JCheckBox getCbAnalog5() {
        if (cbAnalog5 == null) {
            cbAnalog5 = new JCheckBox();
            cbAnalog5.addActionListener(new CbAnalog5ActionListener());
            cbAnalog5.setBounds(190, 289, 30, 16);
        }
        return cbAnalog5;
    }

    /**
     * @return the cbAnalog6
     */
    protected JCheckBox getCbAnalog6() {
        if (cbAnalog6 == null) {
            cbAnalog6 = new JCheckBox();
            cbAnalog6.addActionListener(new CbAnalog6ActionListener());
            cbAnalog6.setBounds(190, 310, 30, 16);
        }
        return cbAnalog6;
    }

    /**
     * @return the cbAnalog7
     */
    protected JCheckBox getCbAnalog7() {
        if (cbAnalog7 == null) {
            cbAnalog7 = new JCheckBox();
            cbAnalog7.addActionListener(new CbAnalog7ActionListener());
            cbAnalog7.setBounds(190, 331, 30, 16);
        }
        return cbAnalog7;
    }

    /**
     * @return the cbAnalog8
     */
    protected JCheckBox getCbAnalog8() {
        if (cbAnalog8 == null) {
            cbAnalog8 = new JCheckBox();
            cbAnalog8.addActionListener(new CbAnalog8ActionListener());
            cbAnalog8.setBounds(190, 352, 30, 16);
        }
        return cbAnalog8;
    }

    /**
     * @return the cbDigital1
     */
    protected JCheckBox getCbDigital1() {
        // Digital checkboxes draw on the same eight-channel budget as the analog ones, because
        // getLogCount counts both kinds.
        if (cbDigital1 == null) {
            cbDigital1 = new JCheckBox();
            cbDigital1.addActionListener(new CbDigital1ActionListener());
            cbDigital1.setBounds(190, 39, 30, 16);
        }
        return cbDigital1;
    }

    /**
     * @return the cbDigital2
     */
    protected JCheckBox getCbDigital2() {
        if (cbDigital2 == null) {
            cbDigital2 = new JCheckBox();
            cbDigital2.addActionListener(new CbDigital2ActionListener());
            cbDigital2.setBounds(190, 61, 30, 16);
        }
        return cbDigital2;
    }

    /**
     * @return the cbDigital3
     */
    protected JCheckBox getCbDigital3() {
        if (cbDigital3 == null) {
            cbDigital3 = new JCheckBox();
            cbDigital3.addActionListener(new CbDigital3ActionListener());
            cbDigital3.setBounds(190, 81, 30, 16);
        }
        return cbDigital3;
    }

    /**
     * @return the cbDigital4
     */
    protected JCheckBox getCbDigital4() {
        if (cbDigital4 == null) {
            cbDigital4 = new JCheckBox();
            cbDigital4.addActionListener(new CbDigital4ActionListener());
            cbDigital4.setBounds(190, 104, 30, 16);
        }
        return cbDigital4;
    }

    /**
     * @return the dataList
     */
    protected JList getDataList() {
        // Shows the numbered channel list that configChanged builds; it sits beside the analog
        // block, from y 206 to 364.
        if (dataList == null) {
            dataList = new JList();
            dataList.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            dataList.setBounds(237, 206, 197, 158);
        }
        return dataList;
    }

    /**
     * @return the jTAInfo
     */
    protected MyTextArea getJTAInfo() {
        // Read-only, non-opaque and line-wrapped, so the fixed help text looks like a label on the
        // panel background.
        if (jTAInfo == null) {
            jTAInfo = new MyTextArea();
            jTAInfo.setLineWrap(true);
            jTAInfo.setOpaque(false);
            jTAInfo.setEditable(false);
            // The help text names the logger's eight channels, the same limit that isValidCount
            // enforces.
            String t = "Das Ringspeichersystem des MSL II verfügt über 8 Kanäle,\n"
                    + "die im 15 Minuten-Zyklus für einen Zeitraum von 36 Tagen\n"
                    + "geloggt werden.\nDiese sind:\n\t  4 x Impulseingag\n\t  8 x analoger"
                    + " Eingang\n\t  8 x M-Bus Gerät";
            jTAInfo.setText(t);
            jTAInfo.setBounds(237, 45, 451, 133);
        }
        return jTAInfo;
    }

    /**
     * @return the auswahlboxDatenloggermaxLabel
     */
    protected JLabel getAuswahlboxDatenloggermaxLabel() {
        // States the eight-channel maximum above the channel list.
        if (auswahlboxDatenloggermaxLabel == null) {
            auswahlboxDatenloggermaxLabel = new JLabel();
            auswahlboxDatenloggermaxLabel
                    .setText("Auswahlbox Datenlogger (max 8 Kanäle)");
            auswahlboxDatenloggermaxLabel.setBounds(237, 184, 277,
                    14);
        }
        return auswahlboxDatenloggermaxLabel;
    }

    /**
     * @return the textPane
     */
    protected JTextPane getTextPane() {
        // Read-only note that M-Bus channels are chosen on a different tab; this panel only lists
        // them.
        if (textPane == null) {
            textPane = new JTextPane();
            textPane.setOpaque(false);
            textPane.setEditable(false);
            String t = "Die MBus-Kanäle werden im Reiter: MBus Konfiguration\nbestimmt.";
            textPane.setText(t);
            textPane.setBounds(237, 370, 321, 41);
        }
        return textPane;
    }

    /**
     * Rebuilds the numbered list in three passes: selected digital inputs, then selected analog
     * inputs, then every non-null M-Bus config. For example, with digital 2 and analog 1 and 3
     * ticked and one M-Bus entry at index 0, the list reads 1. Digital[2], 2. Analog[1], 3.
     * Analog[3], 4. MBus[1]. The event argument is not used.
     */
    public void configChanged(ActionEvent event) {
        // Clearing first means the list always shows the current state and never keeps stale
        // entries.
        model.removeAllElements();
        int pos = 0;
        for (int i = 0; i < 4; i++) {
            if (cbDigital[i].isSelected() == true) {
                pos++;
                model.addElement(pos + ". Digital[" + (i + 1) + "]: "
                        + aInputImpuls[i].getSelectedItem());
            }
        }
        for (int i = 0; i < 8; i++) {
            if (cbAnalog[i].isSelected() == true) {
                pos++;
                model.addElement(pos + ". Analog[" + (i + 1) + "]: "
                        + aAnalogType[i].getSelectedItem());
            }
        }
        // Null slots are skipped, but the shown number keeps the array index. Entries at indices 0
        // and 2 therefore appear as MBus[1] and MBus[3], numbered consecutively in pos.
        MBusConfig c = null;
        for (int i = 0; i < device.mBusConfig().length; i++) {
            c = device.mBusConfig()[i];
            if (c != null) {
                pos++;
                model.addElement(pos + ". MBus[" + (i + 1) + "]: "
                        + c.getMBusRow().getName());
            }
        }
    }

    /**
     * Counts only the ticked digital and analog checkboxes; M-Bus channels are counted by the
     * M-Bus log panel.
     */
    public int getLogCount() {
        int pos = 0;
        for (int i = 0; i < 4; i++) {
            if (cbDigital[i].isSelected() == true) {
                pos++;
            }
        }
        for (int i = 0; i < 8; i++) {
            if (cbAnalog[i].isSelected() == true) {
                pos++;
            }
        }
        return pos;
    }

    /**
     * Example: 5 local channels plus 3 M-Bus channels gives 8 and passes; ticking a sixth local
     * channel gives 9 and fails.
     */
    public boolean isValidCount() {
        return (getLogCount() + msl2MBusLogPanel.getLogCount()) <= 8;
    }

    /**
     * Swing updates the checkbox selection before it fires the action, so the count already
     * includes the new tick. Unticking always lowers the count and so always passes.
     */
    private class CbAnalog1ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                // setSelected does not fire an ActionEvent, so undoing the tick does not re-enter
                // this listener. The list stays as it was, because configChanged was not called.
                getCbAnalog1().setSelected(false);
            }
        }
    }

    private class CbAnalog2ActionListener implements ActionListener {

        /**
         * Same rule as for analog 1, applied to analog 2.
         */
        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbAnalog2().setSelected(false);
            }
        }
    }

    private class CbAnalog3ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbAnalog3().setSelected(false);
            }
        }
    }

    private class CbAnalog4ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbAnalog4().setSelected(false);
            }
        }
    }

    private class CbAnalog5ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbAnalog5().setSelected(false);
            }
        }
    }

    private class CbAnalog6ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbAnalog6().setSelected(false);
            }
        }
    }

    private class CbAnalog7ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbAnalog7().setSelected(false);
            }
        }
    }

    private class CbAnalog8ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbAnalog8().setSelected(false);
            }
        }
    }

    private class CbDigital1ActionListener implements ActionListener {

        /**
         * A digital tick that would push the total past eight is undone in the same way as an
         * analog one.
         */
        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbDigital1().setSelected(false);
            }
        }
    }

    private class CbDigital2ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbDigital2().setSelected(false);
            }
        }
    }

    private class CbDigital3ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbDigital3().setSelected(false);
            }
        }
    }

    private class CbDigital4ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (isValidCount() == true) {
                configChanged(event);
            } else {
                JOptionPane
                        .showMessageDialog(
                                frame,
                                "Es können nicht mehr, wie 8 Kanäle geloggt werden.",
                                "Fehler", JOptionPane.ERROR_MESSAGE);
                getCbDigital4().setSelected(false);
            }
        }
    }

    private class CbInputImpuls1ActionListener implements ActionListener {

        /**
         * Changing an impulse setting does not change the channel count, so no limit check is
         * needed; the list is only rebuilt to show the new item.
         */
        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbInputImpuls2ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbInputImpuls3ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbInputImpuls4ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbAnalogType1ActionListener implements ActionListener {

        /**
         * Changing an analog type does not change the count either, so the list is only rebuilt.
         */
        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbAnalogType2ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbAnalogType3ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbAnalogType4ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbAnalogType5ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbAnalogType6ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbAnalogType7ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    private class CbAnalogType8ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            configChanged(event);
        }
    }

    public MSL2MBusLogPanel getMsl2MBusLogPanel() {
        return msl2MBusLogPanel;
    }

    /**
     * The panel set here provides the M-Bus channel count for isValidCount, and it must be set
     * before the user clicks any logging checkbox.
     */
    public void setMsl2MBusLogPanel(MSL2MBusLogPanel msl2MBusLogPanel) {
        this.msl2MBusLogPanel = msl2MBusLogPanel;
    }

    /**
     * @return the infoPanel
     */
    protected JInfoPanel getInfoPanel() {
        // Created once through the JInfoPanel.create factory and placed below the buttons at y
        // 484. The read and write handlers reset it, and write appends text to it.
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            infoPanel.setBounds(22, 484, 536, 64);
        }
        return infoPanel;
    }
}
