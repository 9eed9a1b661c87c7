/*
 * Runs a firmware update for a sequencer device from a file chosen in this panel. Pressing Start,
 * or Enter in the file field, sets startUpdate and starts a special-data reader through
 * BasicReader. When the device then reports CHANGE_SPECIAL_DATA to dataChanged, doUpdate runs on a
 * new thread: it saves the block wait and file path to the device and starts a
 * SequencerUpdateWriter. Messages from readers and writers come back through write and writeError
 * and appear in the info panel. updateReady closes and reconnects the input panel of an
 * AddressDeviceMainPanel owner.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Reader.SequencerSpecialDataReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerUpdateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel fuer das Firmware-Update
 * 
 */
public class SequencerUpdatePanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener,
        ReceiveListener {
    /**
     * Pause between data blocks in milliseconds, created lazily by getJTFBlockWait and persisted
     * to the device by save.
     */
    private MyTextField jTFBlockWait;
    private JLabel jLBlockWait;
    private JInfoPanel infoPanel;
    /**
     * Set only by the three-argument constructor; removeListener is the only method here that
     * checks it for null.
     */
    SequencerDevice device = null;
    /**
     * Loaded once per class; supplies the keys werte, update_starten, auswahl and datei used
     * below.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SV9.Res");

    /**
     * Builds the layout at once, whereas the three-argument constructor leaves that to
     * initComponents.
     */
    public SequencerUpdatePanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Creates no components; initComponents must be called before the panel is used.
     */
    public SequencerUpdatePanel(MainFrame frame, BasicMainPanel panel, SequencerDevice device) {
        super(frame, panel, device);
        this.device = device;
    }

    @Override
    public void initComponents() {
        try {
            initList();
            titledBorder1.setTitle(res.getString("werte"));
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            // jbInit must run before init, because init writes into jTFBlockWait, which only
            // exists once jbInit has called getJTFBlockWait.
            jbInit();
            init();
            // The block-wait controls stay visible only when Main.getType() is COMSERVER_DEFAULT.
            if (Main.getType() != Main.COMSERVER_DEFAULT) {
                jTFBlockWait.setVisible(false);
                jLBlockWait.setVisible(false);
            }
            // The stored update path is used only if it is non-empty and exists; otherwise SV9.bin
            // in the working directory is tried. If neither exists, the field keeps whatever init
            // wrote, for example an empty stored path stays empty.
            File file = null;
            if (device.getUpdateFile() != null && device.getUpdateFile().length() > 0) {
                file = new File(device.getUpdateFile());
            }
            if (file == null || !file.exists()) {
                file = new File("SV9.bin");
            }
            if (file.exists()) {
                jTFFile.setText(file.getAbsolutePath());
            }
            // Paired with removeListener, which deregisters this panel.
            device.addChangeListener(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void initList() {
    }

    @Override
    public String getPanelName() {
        return "Firmware update";
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        // jPMain has a null layout, so every child below is placed by the absolute bounds given to
        // it.
        jPMain.setLayout(null);
        this.add(jPMain);
        jPMain.setPreferredSize(new Dimension(0, 0));
        jPMain.setMinimumSize(new Dimension(0, 0));
        jBStart.setBounds(new Rectangle(48, 182, 125, 25));
        jBStart.setText(res.getString("update_starten"));
        jBStart.addActionListener(new DeviceUpdatePanel_jBStart_actionAdapter(this));
        jBSelect.setBounds(new Rectangle(375, 94, 125, 21));
        jBSelect.setText(res.getString("auswahl"));
        jBSelect.addActionListener(new DeviceUpdatePanel_jBSelect_actionAdapter(this));
        jLabel1.setText(res.getString("datei"));
        jLabel1.setBounds(new Rectangle(18, 68, 255, 21));
        jTFFile.addKeyListener(new DeviceUpdatePanel_jTFFile_keyAdapter(this));
        jTFFile.setBounds(new Rectangle(18, 94, 345, 19));
        jPMain.add(jBStart, null);
        jPMain.add(jTFFile, null);
        jPMain.add(jLabel1, null);
        jPMain.add(jBSelect, null);
        // These getters create the block-wait label and field on first use and add them to jPMain.
        jPMain.add(getJLBlockWait());
        jPMain.add(getJTFBlockWait());
        jPanel1.setLayout(borderLayout2);
        jPanel1.setPreferredSize(new Dimension(0, 120));
        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
    }

    @Override
    public void init() {
        int i = 0;
        // Concatenating with the empty string turns the numeric block wait into text.
        jTFBlockWait.setText("" + device.getBlockWait());
        if (device.getUpdateFile() != null) {
            jTFFile.setText(device.getUpdateFile());
        }
        validate();
    }

    @Override
    public void save() {
        // Falls back to 250 ms whenever the text does not parse as a long. For example, "abc" or
        // an empty field stores 250, while "100" stores 100.
        long blockWait = 250;
        try {
            blockWait = Long.parseLong(jTFBlockWait.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        device.setBlockWait(blockWait);
        // The raw field text is stored even when it is empty.
        device.setUpdateFile(jTFFile.getText());
        try {
            device.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void removeListener() {
        if (device != null) {
            device.removeChangeListener(this);
        }
    }

    /**
     * Daten wurden geaendert
     * 
     * @param source
     *            Objekt, von dem das Datenevent ausgeloest wurde
     * @param type
     *            von Datenevent
     */
    @Override
    public void dataChanged(Object source, int type) {
        // Set for every event type, not only the one that starts the update.
        isReceived = true;
        if (type == SequencerDevice.CHANGE_SPECIAL_DATA) {
            // Update in eigenem Thread starten
            Thread t = new Thread() {
                @Override
                public void run() {
                    doUpdate();
                }
            };
            t.start();
        }
    }

    /**
     * Fehler
     * 
     * @param source
     *            Objekt, von dem die Fehlermeldung kommt
     * @param type
     *            Fehlermodus
     * @param text
     *            Zusatztext
     */
    @Override
    public void writeError(Object source, int type, String text) {
        write(source, type + " " + text);
    }

    @Override
    public void write(Object source, String s) {
        // Messages whose source is an IPortReader go to debug output instead of the info panel.
        if (!(source instanceof IPortReader)) {
            infoPanel.write(s);
        } else {
            Debug.pe(source + " " + s);
        }
    }

    int toogle = 0;
    TitledBorder titledBorder1 = new TitledBorder("");
    public boolean isReceived = false;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPMain = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton jBStart = new JButton();
    MyTextField jTFFile = new MyTextField();
    JButton jBSelect = new JButton();
    JLabel jLabel1 = new JLabel();
    int pause = 1;
    /**
     * Set to true by both ways of starting an update.
     */
    boolean startUpdate = false;

    /**
     * Empfangsdaten
     * 
     * @param data
     *            empfangene Daten
     */
    @Override
    public void receive(byte[] data) {
        try {
            // Only a null buffer is reported; non-null data is ignored here.
            if (data == null) {
                writeError(this, 0, "no data");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setInActive() {
        jBStart.setEnabled(false);
    }

    @Override
    public void setActive() {
        // Start is enabled only for a non-empty file field and only when Main.canWrite() is true;
        // with an empty field the button keeps its current state.
        if (jTFFile.getText() != null && jTFFile.getText().length() > 0) {
            jBStart.setEnabled(Main.canWrite());
        }
    }

    public void jBSelect_actionPerformed(ActionEvent e) {
        Debug.println("Main.getStartPath(device):" + Main.getStartPath(device));
        // The dialog opens at the device's start path; a cancelled or empty selection leaves the
        // field and button untouched.
        String name = Toolbox.selectFile(frame, Main.getStartPath(device));
        if (name != null && name.length() > 0) {
            jTFFile.setText(name);
            jBStart.setEnabled(Main.canWrite());
        }
    }

    public void jBStart_actionPerformed(ActionEvent e) {
        startUpdate = true;
        checkVersion();
    }

    /**
     * First stage of an update: reads the device's special data and disables the owning panel. The
     * write itself starts only once dataChanged receives CHANGE_SPECIAL_DATA.
     */
    public void checkVersion() {
        SequencerSpecialDataReader reader = new SequencerSpecialDataReader(device);
        BasicReader.startReader(this, this, reader);
        panel.setInActive();
    }

    public void doUpdate() {
        write(this, "START UPDATE...\n");
        // Saving first puts the current block wait and file path on the device before the writer
        // is built from that device.
        save();
        SequencerUpdateWriter writer = new SequencerUpdateWriter(device);
        // The writer is handed this panel in addition to the device.
        writer.setSequencerUpdatePanel(this);
        BasicReader.startReader(this, this, writer);
        panel.setInActive();
    }

    /**
     * Does nothing unless the owner is an AddressDeviceMainPanel that has an input panel. In that
     * case the input panel is closed before it is connected again.
     */
    public void updateReady() {
        // input panel wieder verbinden...
        if (panel instanceof AddressDeviceMainPanel) {
            AddressDeviceMainPanel addressPanel = (AddressDeviceMainPanel) panel;
            if (addressPanel.getDeviceInputPanel() != null) {
                addressPanel.getDeviceInputPanel().close();
                addressPanel.getDeviceInputPanel().connect();
            }
        }
    }

    public void jTFFile_keyReleased(KeyEvent e) {
        // Applies the same non-empty-file and write-permission checks that gate the Start button.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && jTFFile.getText() != null && jTFFile.getText().length() > 0
                && Main.canWrite()) {
            startUpdate = true;
            checkVersion();
        }
    }

    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            // The 120-pixel height matches the preferred height of jPanel1, which holds this panel
            // in the south region.
            infoPanel.setPreferredSize(new Dimension(0, 120));
            infoPanel.setMinimumSize(new Dimension(0, 120));
        }
        return infoPanel;
    }

    protected JLabel getJLBlockWait() {
        if (jLBlockWait == null) {
            jLBlockWait = new JLabel();
            jLBlockWait.setText("Pause zwischen den Datenbl\u00f6cken [ms]:");
            // Absolute bounds are needed because jPMain uses no layout manager.
            jLBlockWait.setBounds(18, 145, 255, 16);
        }
        return jLBlockWait;
    }

    protected MyTextField getJTFBlockWait() {
        if (jTFBlockWait == null) {
            jTFBlockWait = new MyTextField();
            jTFBlockWait.setBounds(279, 143, 54, 20);
        }
        return jTFBlockWait;
    }
}
