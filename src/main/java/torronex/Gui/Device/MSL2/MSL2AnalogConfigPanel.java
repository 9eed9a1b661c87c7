/*
 * Builds a Swing panel where a user sets a connection type, a serial number and a type for each of
 * eight analog inputs, then writes them to the device as one chained sequence. Pressing write
 * copies the form into the device and its MSL2Config, and a background thread then starts a serial
 * writer. Each confirmation that arrives in dataChanged starts the next analog write on a new
 * thread, from input 0 up to input 7. The flags writeConfig, currentAnalog and isReceived are
 * shared between the event thread, these worker threads and the device callbacks, and
 * waitFoReceive polls isReceived to detect a missing answer.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Config;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Writer.MSL2AnalogConfigWriter;
import torronex.Device.MSL2.Writer.MSL2SerialWriter;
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

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MSL2AnalogConfigPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
    private JInfoPanel infoPanel;
    private JButton resetButton;
    private JLabel lInfo;
    private JComboBox cbModem;
    private JLabel verbindungLabel;
    private MyTextField jTFSerial;
    private JLabel seriennrLabel;
    private MyTypeBox cbAnalogType1;
    private MyTypeBox cbAnalogType2;
    private MyTypeBox cbAnalogType3;
    private MyTypeBox cbAnalogType4;
    private MyTypeBox cbAnalogType5;
    private MyTypeBox cbAnalogType6;
    private MyTypeBox cbAnalogType7;
    private MyTypeBox cbAnalogType8;
    private JLabel label_11;
    private JLabel label_10;
    private JLabel label_9;
    private JLabel label_8;
    private JLabel label_7;
    private JLabel label_6;
    private JLabel label_5;
    private JLabel label_4;
    private JPanel panel;

    /**
     * Set only by the three-argument constructor; the no-argument constructor leaves it null, so
     * every device operation here depends on that constructor having been used.
     */
    MSL2Device device = null;
    /**
     * Indexed by input number 0 to 7 and filled by initList from the lazily built combo boxes;
     * init, save and writeAnalog all read it, so initList must run before any of them.
     */
    MyTypeBox aAnalogType[] = new MyTypeBox[8];
    MSL2SerialWriter serialWriter = null;
    MSL2AnalogConfigWriter configWriter = null;

    /**
     * Index of the analog input being written. Values 0 to 7 select a combo box; 8 is set by
     * writeReset and after a timeout so that later confirmations start no further analog writes.
     */
    int currentAnalog = 0;
    /**
     * True while a write sequence is running; save only copies the form when it is set, and
     * dataChanged ignores every change while it is false.
     */
    boolean writeConfig = false;
    /**
     * Supplies the localized texts for the border title and the write button.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");


    /**
     * Builds the layout only, with no device attached.
     */
    public MSL2AnalogConfigPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the device but builds no components; initComponents does that later.
     */
    public MSL2AnalogConfigPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device) {
        super(frame, panel, device);
        this.device = device;
    }

    @Override
    public void initComponents() {
        try {
            titledBorder1.setTitle(" " + res.getString("werte") + " ");
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            // Layout first, then the input array, then the modem entries, because init selects
            // entries through aAnalogType.
            jbInit();
            initList();
            initModem();
            init();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even when setup threw, since the catch above only prints the trace.
        device.addChangeListener(this);
    }

    /**
     * Erstellt die Liste
     */
    public void initList() {
        // Each getter creates its box on the first call and returns the same one afterwards, so
        // these entries are the boxes getPanel placed on screen.
        aAnalogType[0] = getCbAnalogType1();
        aAnalogType[1] = getCbAnalogType2();
        aAnalogType[2] = getCbAnalogType3();
        aAnalogType[3] = getCbAnalogType4();
        aAnalogType[4] = getCbAnalogType5();
        aAnalogType[5] = getCbAnalogType6();
        aAnalogType[6] = getCbAnalogType7();
        aAnalogType[7] = getCbAnalogType8();
    }

    @Override
    public String getPanelName() {
        return "Inbetriebnahme";
    }

    /**
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // Absolute layout: every component below is positioned only by its setBounds coordinates.
        this.setLayout(null);
        jPanel1.setBorder(new TitledBorder(null, "Konfiguration", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, null, null));
        jPanel1.setName("Eingang");
        jPanel1.setLayout(null);
        jPanel1.setBounds(new Rectangle(10, 10, 258, 250));
        jPanel2.setLayout(null);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBounds(new Rectangle(10, 266, 562, 49));


        jBWrite.setBounds(new Rectangle(285, 10, 124, 24));
        jBWrite.setText(res.getString("schreiben"));

        // The adapter forwards clicks to jBWrite_actionPerformed.
        jBWrite.addActionListener(new MSL2AnalogConfigPanel_jBWrite_actionAdapter(this));
        this.add(jPanel1);

        jPanel1.add(getSeriennrLabel());
        jPanel1.add(getJTFSerial());
        jPanel1.add(getVerbindungLabel());
        jPanel1.add(getCbModem());

        this.add(jPanel2);
        jPanel2.add(jBWrite);
        jPanel2.add(getResetButton());
        add(getPanel());
        add(getLInfo());
        add(getInfoPanel());
    }

    @Override
    public void init() {
        MSL2Config c = device.getMSL2Config();

        for (int i = 0; i < 8; i++) {
            // Only stored types 0 to 5 are shown; a value of 6 or more leaves that box's current
            // selection unchanged, while a negative value makes JComboBox clear the selection.
            if (c.getAnalogType(i) < 6) {
                aAnalogType[i].setSelectedIndex(c.getAnalogType(i));
            }
        }
        this.validate();
    }

    public void initModem() {
        // Adds entries on every call, so calling this twice lists each entry twice; save maps the
        // list position to a code letter, so the order here matters.
        this.getCbModem().addItem("Analog-Modem");
        this.getCbModem().addItem("GSM-Modem");
        this.getCbModem().addItem("Ethernet");
        this.getCbModem().addItem("ISDN-Modem");
        this.getCbModem().addItem("kein Modem");
    }

    @Override
    public void save() {
        // Does nothing unless a write sequence has been started, so a save outside the write
        // button leaves the device untouched.
        if (writeConfig) {
            char type = ' ';
            // Maps list position to the device's modem code: for example "ISDN-Modem" at index 3
            // gives 'I'; the GSM entry at index 1 and an empty selection (index -1) both keep the
            // blank.
            switch (getCbModem().getSelectedIndex()) {
                case 0:
                    type = 'A';
                    break;
                case 1:
                    type = ' ';
                    break;
                case 2:
                    type = 'E';
                    break;
                case 3:
                    type = 'I';
                    break;
                case 4:
                    type = 'N';
                    break;
            }

            device.setModemType(type);
            device.setSerialNr(jTFSerial.getText().trim());

            MSL2Config c = device.getMSL2Config();
            for (int i = 0; i < aAnalogType.length; i++) {
                // Stores the selected position of each box, so a box with nothing selected stores
                // -1.
                c.setAnalogType(i, aAnalogType[i].getSelectedIndex());
            }
        }

    }

    @Override
    public void removeListener() {
        if (device != null) {
            device.removeChangeListener(this);
        }
    }


    /**
     * Steps through the analog inputs as the device reports each write.
     */
    @Override
    public synchronized void dataChanged(Object source, int type) {
        if (this.writeConfig) {

            // SMS and event additions are ignored entirely, without re-enabling the buttons.
            if (type != MSL2Device.CHANGE_ADD_SMS && type != MSL2Device.CHANGE_ADD_EVENT) {
                // The serial number was confirmed: write input currentAnalog, which is 0 after the
                // write button; after a reset it is 8 and nothing further is written.
                if (type == MSL2Device.CHANGE_SERIAL) {
                    if (currentAnalog < 7) {
                        // A new thread is used because writeAnalog sleeps and polls for up to
                        // about 37 seconds, which would otherwise hold this synchronized callback.
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                writeAnalog();
                            }
                        };
                        t.start();
                    }
                    isReceived = true;
                } else if (type == MSL2Device.CHANGE_ANALOGCONFIG) {
                    // Each confirmed input advances the index and writes the next one; for example
                    // the confirmation of input 6 moves to 7 and writes the eighth box, and the
                    // confirmation of input 7 ends the sequence. After a timeout the index is 8,
                    // so a late confirmation also ends it.
                    if (currentAnalog < 7) {
                        currentAnalog++;
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                writeAnalog();
                            }
                        };
                        t.start();
                    } else {

                        writeConfig = false;
                    }
                    // Releases waitFoReceive on the thread that started the last write.
                    isReceived = true;
                }
                // Re-enables the buttons after every handled change; the next writeAnalog disables
                // them again.
                this.setActive();
            }
        }

    }

    @Override
    public void writeError(Object source, int type, String text) {
        // Shows the error text in the info panel the same way as a normal message.
        write(source, text);
    }

    int toogle = 0;
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    JPanel jPanel2 = new JPanel();
    /**
     * Set by dataChanged when a confirmation arrives and cleared before each write; waitFoReceive
     * polls it from another thread.
     */
    public boolean isReceived = false;
    JButton jBWrite = new JButton();

    @Override
    public void write(Object source, String text) {
        // Messages whose source is a port reader are dropped, so only messages from other sources
        // reach the info panel.
        if (!(source instanceof IPortReader)) {
            infoPanel.write(text);
        }

    }

    @Override
    public void receive(byte bs[]) {
        try {
            // Only a missing array is acted on: it is reported as "no data" through writeError.
            // Received bytes are otherwise not examined here.
            if (bs == null) {
                writeError(this, 0, "no data");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setInActive() {
        this.jBWrite.setEnabled(false);
        this.getResetButton().setEnabled(false);
    }

    @Override
    public void setActive() {
        this.jBWrite.setEnabled(true);
        this.getResetButton().setEnabled(true);
    }

    /**
     * Makes this panel the device's write and error listener.
     */
    public void jTStart_actionPerformed(ActionEvent e) {
        device.setWriteListener(this);
        device.setErrorListener(this);
    }


    /**
     * @param e
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        // writeConfig must be set before save, which otherwise copies nothing, and currentAnalog
        // must restart at 0 so the chain begins with the first input.
        this.writeConfig = true;
        this.currentAnalog = 0;
        this.write(this, "");
        infoPanel.reset();
        this.getLInfo().setText("");
        this.save();
        this.setInActive();

        // isReceived is cleared just before the writer starts, so the wait needs a new
        // confirmation.
        serialWriter = new MSL2SerialWriter(device);
        isReceived = false;
        startSerialWriter(serialWriter);

    }

    /**
     * Starts the serial writer and waits for its answer on a thread of its own, so the event
     * thread is not blocked.
     */
    private void startSerialWriter(final MSL2SerialWriter writer) {
        new Thread() {
            @Override
            public void run() {
                // Waits up to about 35 seconds for dataChanged; the outcome is not inspected here,
                // and the chain continues only from dataChanged.
                BasicReader.startReader(MSL2AnalogConfigPanel.this, MSL2AnalogConfigPanel.this, writer);
                waitFoReceive();
            }
        }.start();
    }

    public void writeReset() {
        // Index 8 means the serial confirmation starts no analog write; the form is not copied
        // into the device because save is not called on this path.
        this.currentAnalog = 8;
        this.writeConfig = true;
        this.setInActive();
        serialWriter = new MSL2SerialWriter(device, true);
        isReceived = false;
        startSerialWriter(serialWriter);

    }

    /**
     * Schreiben der Analog Konfiguration
     */
    public void writeAnalog() {
        this.setInActive();
        try {
            // Spaces the writes 2 seconds apart, except before input 0.
            if (currentAnalog > 0) {
                Thread.sleep(2000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        this.getLInfo().setText("");


        // The type sent is the box's selected list position, the same value save stored in the
        // config.
        int type = this.aAnalogType[currentAnalog].getSelectedIndex();
        configWriter = new MSL2AnalogConfigWriter(device, currentAnalog, type);
        isReceived = false;
        BasicReader.startReader(this, this, configWriter);
        waitFoReceive();
        // No confirmation within the wait: report the failing input, stop the writer and set the
        // index to 8 so a late confirmation ends the sequence instead of writing more.
        if (!isReceived) {
            this.getLInfo().setText("Error analog " + currentAnalog);
            configWriter.stopIt();
            currentAnalog = 8;
            this.setActive();

        }
    }

    public void waitFoReceive() {
        int x = 0;
        // At most 70 checks 500 ms apart, so a missing answer is given up after roughly 35
        // seconds; the loop returns as soon as isReceived turns true.
        while (!isReceived && x++ < 70) {
            try {
                Thread.currentThread().sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * This method initializes panel
     *
     * @return javax.swing.JPanel
     */
    protected JPanel getPanel() {
        if (panel == null) {
            panel = new JPanel();
            panel.setLayout(null);
            // The eight numbered labels and boxes are stacked 27 pixels apart, labels from y 34
            // and boxes from y 31.
            panel.setBorder(new TitledBorder(null, "Analog", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, null, null));
            panel.setBounds(285, 10, 287, 250);
            panel.add(getLabel_5());
            panel.add(getLabel_4());
            panel.add(getLabel_6());
            panel.add(getLabel_7());
            panel.add(getLabel_8());
            panel.add(getLabel_9());
            panel.add(getLabel_10());
            panel.add(getLabel_11());
            panel.add(getCbAnalogType1());
            panel.add(getCbAnalogType2());
            panel.add(getCbAnalogType3());
            panel.add(getCbAnalogType4());
            panel.add(getCbAnalogType5());
            panel.add(getCbAnalogType6());
            panel.add(getCbAnalogType7());
            panel.add(getCbAnalogType8());
        }
        return panel;
    }

    /**
     * This method initializes label_4
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getLabel_4() {
        if (label_4 == null) {
            label_4 = new JLabel();
            label_4.setBounds(19, 61, 20, 14);
            label_4.setText("2.");
        }
        return label_4;
    }

    /**
     * This method initializes label_5
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getLabel_5() {
        if (label_5 == null) {
            label_5 = new JLabel();
            label_5.setBounds(19, 34, 20, 14);
            label_5.setText("1.");
        }
        return label_5;
    }

    /**
     * This method initializes label_6
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getLabel_6() {
        if (label_6 == null) {
            label_6 = new JLabel();
            label_6.setText("3.");
            label_6.setBounds(19, 88, 20, 14);
        }
        return label_6;
    }

    /**
     * This method initializes label_7
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getLabel_7() {
        if (label_7 == null) {
            label_7 = new JLabel();
            label_7.setText("4.");
            label_7.setBounds(19, 115, 20, 14);
        }
        return label_7;
    }

    /**
     * This method initializes label_8
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getLabel_8() {
        if (label_8 == null) {
            label_8 = new JLabel();
            label_8.setText("5.");
            label_8.setBounds(19, 142, 20, 14);
        }
        return label_8;
    }

    /**
     * This method initializes label_9
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getLabel_9() {
        if (label_9 == null) {
            label_9 = new JLabel();
            label_9.setText("6.");
            label_9.setBounds(19, 169, 20, 14);
        }
        return label_9;
    }

    /**
     * This method initializes label_10
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getLabel_10() {
        if (label_10 == null) {
            label_10 = new JLabel();
            label_10.setText("7.");
            label_10.setBounds(19, 196, 20, 14);
        }
        return label_10;
    }

    /**
     * This method initializes label_11
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getLabel_11() {
        if (label_11 == null) {
            label_11 = new JLabel();
            label_11.setText("8.");
            label_11.setBounds(19, 223, 20, 14);
        }
        return label_11;
    }

    /**
     * This method initializes cbAnalogType1
     * 
     * @return MyTypeBox
     */
    protected MyTypeBox getCbAnalogType1() {
        if (cbAnalogType1 == null) {
            cbAnalogType1 = new MyTypeBox();
            cbAnalogType1.setBounds(44, 31, 130, 20);
        }
        return cbAnalogType1;
    }

    /**
     * This method initializes cbAnalogType2
     * 
     * @return MyTypeBox
     */
    protected MyTypeBox getCbAnalogType2() {
        if (cbAnalogType2 == null) {
            cbAnalogType2 = new MyTypeBox();
            cbAnalogType2.setBounds(44, 58, 130, 20);
        }
        return cbAnalogType2;
    }

    /**
     * This method initializes cbAnalogType3
     * 
     * @return MyTypeBox
     */
    protected MyTypeBox getCbAnalogType3() {
        if (cbAnalogType3 == null) {
            cbAnalogType3 = new MyTypeBox();
            cbAnalogType3.setBounds(44, 85, 130, 20);
        }
        return cbAnalogType3;
    }

    /**
     * This method initializes cbAnalogType4
     * 
     * @return MyTypeBox
     */
    protected MyTypeBox getCbAnalogType4() {
        if (cbAnalogType4 == null) {
            cbAnalogType4 = new MyTypeBox();
            cbAnalogType4.setBounds(44, 112, 130, 20);
        }
        return cbAnalogType4;
    }

    /**
     * This method initializes cbAnalogType5
     * 
     * @return MyTypeBox
     */
    protected MyTypeBox getCbAnalogType5() {
        if (cbAnalogType5 == null) {
            cbAnalogType5 = new MyTypeBox();
            cbAnalogType5.setBounds(44, 139, 130, 20);
        }
        return cbAnalogType5;
    }

    /**
     * This method initializes cbAnalogType6
     * 
     * @return MyTypeBox
     */
    protected MyTypeBox getCbAnalogType6() {
        if (cbAnalogType6 == null) {
            cbAnalogType6 = new MyTypeBox();
            cbAnalogType6.setBounds(44, 166, 130, 20);
        }
        return cbAnalogType6;
    }

    /**
     * This method initializes cbAnalogType7
     * 
     * @return MyTypeBox
     */
    protected MyTypeBox getCbAnalogType7() {
        if (cbAnalogType7 == null) {
            cbAnalogType7 = new MyTypeBox();
            cbAnalogType7.setBounds(44, 193, 130, 20);
        }
        return cbAnalogType7;
    }

    /**
     * This method initializes cbAnalogType8
     * 
     * @return MyTypeBox
     */
    protected MyTypeBox getCbAnalogType8() {
        if (cbAnalogType8 == null) {
            cbAnalogType8 = new MyTypeBox();
            cbAnalogType8.setBounds(44, 220, 130, 20);
        }
        return cbAnalogType8;
    }

    /**
     * This method initializes seriennrLabel
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getSeriennrLabel() {
        if (seriennrLabel == null) {
            seriennrLabel = new JLabel();
            seriennrLabel.setText("Seriennr.:");
            seriennrLabel.setBounds(10, 61, 72, 14);
        }
        return seriennrLabel;
    }

    /**
     * This method initializes jTFSerial
     * 
     * @return torronex.Gui.Common.MyTextField
     */
    protected MyTextField getJTFSerial() {
        if (jTFSerial == null) {
            jTFSerial = new MyTextField();
            jTFSerial.setBounds(100, 59, 126, 19);
        }
        return jTFSerial;
    }

    /**
     * This method initializes verbindungLabel
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getVerbindungLabel() {
        if (verbindungLabel == null) {
            verbindungLabel = new JLabel();
            verbindungLabel.setText("Verbindung:");
            verbindungLabel.setBounds(10, 105, 72, 14);
        }
        return verbindungLabel;
    }

    /**
     * This method initializes cbModem
     * 
     * @return javax.swing.JComboBox
     */
    protected JComboBox getCbModem() {
        if (cbModem == null) {
            cbModem = new JComboBox();
            cbModem.setActionCommand("cbModem");
            cbModem.setBounds(100, 101, 126, 22);
        }
        return cbModem;
    }

    /**
     * This method initializes lInfo
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getLInfo() {
        if (lInfo == null) {
            lInfo = new JLabel();
            lInfo.setBounds(10, 321, 562, 14);
        }
        return lInfo;
    }


    /**
     * This method initializes resetButton
     * 
     * @return javax.swing.JButton
     */
    protected JButton getResetButton() {
        if (resetButton == null) {
            resetButton = new JButton();
            // Clicking starts writeReset, which writes the serial number without the analog chain.
            resetButton.addActionListener(new ResetButtonActionListener());
            resetButton.setText("Reset SNr.");
            resetButton.setBounds(40, 11, 100, 23);
        }
        return resetButton;
    }

    private class ResetButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            writeReset();
        }
    }


    /**
     * This method initializes infoPanel
     * 
     * @return torronex.Gui.Common.JInfoPanel
     */
    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            // Shares its top-left corner with lInfo.
            infoPanel.setBounds(10, 321, 562, 111);
        }
        return infoPanel;
    }

}
