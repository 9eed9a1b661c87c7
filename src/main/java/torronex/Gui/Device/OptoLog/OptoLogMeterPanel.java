/*
 * Shows eight meter counts of an OptoLog device and reads them again, either once on demand or
 * repeatedly on a timer. The three-argument constructor only stores the device. initComponents
 * must follow it: it fills the field list, lays out the widgets, loads the current counts and
 * registers the panel as a change listener of the device. Each read starts an
 * OptoLogMeterCountReader through BasicReader, with this panel passed as both listener arguments.
 * Device change events arrive in dataChanged, which refreshes the fields and re-enables the main
 * panel. The Start toggle runs a background thread that repeats the read while the toggle stays
 * selected, waiting on the shared isReceived flag between rounds.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogMeterCountReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class OptoLogMeterPanel extends DeviceSubPanel implements
        DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

    /**
     * Shared label bundle; the keys werte, zaehlerstaende, lesen and alle must exist in it, or
     * getString throws MissingResourceException.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
    OptoLogDevice device = null;
    /**
     * After initList it holds the eight value fields in display order, so index i in init matches
     * getMeterCount()[i].
     */
    ArrayList<MyTextField> list = new ArrayList<MyTextField>();
    /**
     * Most recent count reader; the polling thread stops it before it starts the next one.
     */
    OptoLogMeterCountReader optoLogMeterCountReader = null;

    /**
     * Length in seconds of each wait step in the polling loop, parsed from jTFSecond when Start is
     * selected.
     */
    int pause = 1;

    /**
     * Builds the layout only; it has no device, so init and initComponents need an instance made
     * with the three-argument constructor.
     */
    public OptoLogMeterPanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stores the device but builds no widgets; initComponents must run afterwards.
     */
    public OptoLogMeterPanel(MainFrame frame, BasicMainPanel panel, OptoLogDevice device) {
        super(frame, panel, device);
        this.device = device;
    }

    @Override
    public void initComponents() {
        try {
            // Must run only once, since each call appends the same eight fields again and init
            // would then read indexes 8 to 15 of the count array.
            initList();

            // Aussuchen des Texts f?r Borders Zaehlerst?nde
            titledBorder1.setTitle(res.getString("werte"));
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            // Layout des grafischen Teils
            jbInit();
            // Set after jbInit because jbInit writes 0 into this field, so the poll interval
            // starts at 2 seconds.
            jTFSecond.setText("2");
            // device.getMeterCount() must hold at least eight entries, one per field.
            init();

            // From here on every device change reaches dataChanged until removeListener is called.
            device.addChangeListener(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void initList() {
        list.add(jTFValue1);
        list.add(jTFValue2);
        list.add(jTFValue3);
        list.add(jTFValue4);
        list.add(jTFValue5);
        list.add(jTFValue6);
        list.add(jTFValue7);
        list.add(jTFValue8);
    }

    @Override
    public String getPanelName() {
        return res.getString("zaehlerstaende");
    }

    private void jbInit() throws Exception {
        setLayout(null);
        jPanel1.setLayout(gridBagLayout1);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setBounds(new Rectangle(22, 25, 185, 282));
        jBRead.setBounds(new Rectangle(44, 41, 96, 24));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(
                new OptoLogMeterPanel_jBRead_actionAdapter(this));
        jLabel1.setText(res.getString("alle") + " ");
        jLabel1.setBounds(new Rectangle(44, 89, 32, 18));
        jTFSecond.setText("0");
        jTFSecond.setBounds(new Rectangle(73, 89, 32, 18));
        jLabel2.setText("sec. " + res.getString("lesen"));
        jLabel2.setBounds(new Rectangle(109, 89, 95, 18));
        jTStart.setText("Start");
        jTStart.setBounds(new Rectangle(44, 118, 121, 24));
        jTStart.addActionListener(
                new OptoLogMeterPanel_jTStart_actionAdapter(this));
        jLNr1.setText("Nr. 1: ");
        jLNr2.setText("Nr. 2:");
        jLNr3.setText("Nr. 3:");
        jLNr4.setText("Nr. 4:");
        jLNr5.setText("Nr. 5:");
        jLNr6.setText("Nr. 6:");
        jLNr7.setText("Nr. 7:");
        jLNr8.setText("Nr. 8:");
        jPanel2.setLayout(null);
        jPanel2.setBounds(new Rectangle(219, 29, 189, 177));
        jPanel1.add(jLNr1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 4, 0, 0), 17, 6));
        jPanel1.add(jLNr8, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 24, 0), 20, 6));
        jPanel1.add(jLNr2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
        jPanel1.add(jLNr3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        jPanel1.add(jLNr4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
        jPanel1.add(jLNr5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        jPanel1.add(jLNr6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
        jPanel1.add(jLNr7, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        jPanel1.add(jTFValue1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue3, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue4, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue5, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue6, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue7, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue8, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 24, 33), 71, 1));
        add(jPanel1, null);
        add(jPanel2, null);
        jPanel2.add(jBRead, null);
        jPanel2.add(jTFSecond, null);
        jPanel2.add(jLabel2, null);
        jPanel2.add(jLabel1, null);
        jPanel2.add(jTStart, null);
        // The info panel sits below both sub-panels; getInfoPanel creates it on the first call,
        // and jBRead uses the field directly, so this call must come first.
        add(getInfoPanel());
    }

    /**
     * Copies counts 0 to 7 into the fields in list order; for example, getMeterCount()[2] goes to
     * the field labelled Nr. 3.
     */
    public void init() {
        int i = 0;
        for (MyTextField t : list) {
            t.setText("" + device.getMeterCount()[i]);
            i++;
        }
        validate();
    }

    public void save() {
    }

    public void removeListener() {
        if (device != null) {
            device.removeChangeListener(this);
        }
    }

    /**
     * Sets isReceived for every change type, which ends the wait in the polling thread; only the
     * three listed types refresh the fields. setActive re-enables the main panel that jBRead
     * disabled.
     */
    public void dataChanged(Object source, int type) {
        isReceived = true;
        if (type == OptoLogDevice.CHANGE_METERCOUNT) {
            init();
        } else if (type == OptoLogDevice.CHANGE_DEL_METERCOUNT) {
            init();
        } else if (type == 9999) {
            init();
        }
        panel.setActive();
    }

    /**
     * Re-enables the main panel after a failed read; receive also lands here for null data.
     */
    public void writeError(Object source, int type, String text) {
        panel.setActive();
    }

    int toogle = 0;

    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1 =new TitledBorder("");
    JButton jBRead = new JButton();
    JLabel jLabel1 = new JLabel();
    MyTextField jTFSecond = new MyTextField();
    JLabel jLabel2 = new JLabel();
    JToggleButton jTStart = new JToggleButton();
    JLabel jLNr1 = new JLabel();
    JLabel jLNr2 = new JLabel();
    JLabel jLNr3 = new JLabel();
    JLabel jLNr4 = new JLabel();
    JLabel jLNr5 = new JLabel();
    JLabel jLNr6 = new JLabel();
    JLabel jLNr7 = new JLabel();
    JLabel jLNr8 = new JLabel();
    MyTextField jTFValue1 = new MyTextField();
    MyTextField jTFValue2 = new MyTextField();
    MyTextField jTFValue3 = new MyTextField();
    MyTextField jTFValue4 = new MyTextField();
    MyTextField jTFValue5 = new MyTextField();
    MyTextField jTFValue6 = new MyTextField();
    MyTextField jTFValue7 = new MyTextField();
    MyTextField jTFValue8 = new MyTextField();
    JPanel jPanel2 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Written by dataChanged and by the polling thread, which clears it before each read and then
     * waits for it to turn true.
     */
    public boolean isReceived = false;

    public void write(Object source, String text) {
        boolean isPortReader = source instanceof IPortReader;
    }

    /**
     * Handles only null data, which goes to writeError and so re-enables the main panel.
     */
    public void receive(byte[] data) {
        try {
            if (data == null) {
                writeError(this, 0, "no data");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setInActive() {

    }

    @Override
    public void setActive() {
    }

    /**
     * Starts a single read and disables the main panel until dataChanged or writeError enables it
     * again.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        optoLogMeterCountReader = new OptoLogMeterCountReader(device);
        BasicReader.startReader(this, this, optoLogMeterCountReader);
        panel.setInActive();
    }

    /**
     * On selection it parses the interval and starts the loop thread; a non-numeric entry makes
     * parseInt throw NumberFormatException before any thread starts. On deselection only the label
     * changes, and the running thread ends at its next check of the toggle.
     */
    public void jTStart_actionPerformed(ActionEvent e) {
        if (jTStart.isSelected()) {
            jTStart.setText("Stop");
            pause = Integer.parseInt(jTFSecond.getText());
            // polls the meter counts repeatedly while the toggle button is selected
            Thread t = new Thread() {
                public void run() {
                    // The toggle is checked once per round and after each wait step. Stop takes
                    // effect when the current wait step has ended.
                    while (jTStart.isSelected()) {
                        // The reader from the previous round is told to stop before the next one
                        // starts.
                        if (optoLogMeterCountReader != null) {
                            optoLogMeterCountReader.stopIt();
                        }
                        optoLogMeterCountReader = new OptoLogMeterCountReader(device);
                        // Cleared before the start so that only a change event after this point
                        // ends the wait.
                        isReceived = false;
                        BasicReader.startReader(OptoLogMeterPanel.this, OptoLogMeterPanel.this, optoLogMeterCountReader);
                        // Example: with pause 2 and a reply after 0.5 s, the 2 s sleep still
                        // completes; then isReceived is true and the next round starts. Without a
                        // reply the loop keeps sleeping in 2 s steps, and with pause 0 each step
                        // returns at once.
                        do {
                            try {
                                sleep(1000L * pause);
                            } catch (InterruptedException ex1) {
                            }
                        } while (!isReceived && jTStart.isSelected());
                    }
                }
            };
            t.start();
        } else {
            jTStart.setText("Start");
        }
    }

    private JInfoPanel infoPanel;

    /**
     * Created once on the first call and placed at a fixed spot under the two sub-panels.
     */
    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            infoPanel.setBounds(22, 313, 386, 62);
        }
        return infoPanel;
    }
}
