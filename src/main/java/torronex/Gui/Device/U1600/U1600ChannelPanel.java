/*
 * Shows a U1600 device's channel names in a ChannelTable and reads them from the device on
 * request. The read button starts a U1600ChannelReader through BasicReader, with this panel
 * receiving messages and data. Each dataChanged call re-activates the owning panel. A
 * CHANGE_CHANNEL event also rebuilds the table from the device's channel list and saves the
 * device. Received bytes and errors appear in the info panel after control characters are
 * replaced.
 */
package torronex.Gui.Device.U1600;

import torronex.Device.Common.BasicReader;
import torronex.Device.U1600.ChannelName;
import torronex.Device.U1600.U1600ChannelReader;
import torronex.Device.U1600.U1600Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JScrollPane;

/**
 * Panel für das einlesen der Channelnamen
 * 
 */
public class U1600ChannelPanel extends DeviceSubPanel implements ErrorListener, WriteListener, ReceiveListener,
        DataChangeListener {
    private JInfoPanel infoPanel;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.U1600.Res");
    MainFrame frame = null;
    U1600Device device = null;
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Created with saveable set to true.
     */
    ChannelTable jTable1 = new ChannelTable(true);
    JButton jBRead = new JButton();
    ArrayList<ChannelName> list = new ArrayList<ChannelName>();
    ChannelTableModel model = null;

    /**
     * Builds the layout at once; the device stays null with this constructor.
     */
    public U1600ChannelPanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Components are built later, in initComponents.
     */
    public U1600ChannelPanel(MainFrame frame, BasicMainPanel panel, U1600Device device) {
        super(frame, panel, device);
        this.device = device;
    }

    @Override
    public void initComponents() {
        // Registered before the components are built; removeListener undoes this registration.
        device.addChangeListener(this);
        try {
            jbInit();
            init();
            model = new ChannelTableModel(device.allChannelNames());
            jTable1.setModel(model);
            // Must follow setModel, because initColumnSizes reads column 0 of the current model.
            jTable1.initColumnSizes();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public String getPanelName() {
        return res.getString("kanaele");
    }

    @Override
    public void init() {
        validate();
    }

    @Override
    public void save() {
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
        // Every event type revalidates the panel and re-activates the owning panel; only
        // CHANGE_CHANNEL also rebuilds the table.
        init();
        panel.setActive();
        if (type == U1600Device.CHANGE_CHANNEL) {
            // die ganzen Daten wurden eingelesen => Anzeige updaten...
            model = new ChannelTableModel(device.allChannelNames());
            jTable1.invalidate();
            jTable1.setModel(model);
            jTable1.initColumnSizes();
            jTable1.validate();
            jBRead.setEnabled(true);
            try {
                device.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Empfangsdaten
     * 
     * @param data
     *            empfangene Daten
     */
    @Override
    public void receive(byte[] data) {
        // The bytes are decoded with the platform's default charset.
        write(this, new String(data));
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
        write(this, type + " " + text);
    }

    @Override
    public void write(Object source, String s) {
        try {
            String t = s.replace((char) 0x2, '\n').replace('\n', '\n').replace((char) 0x1A, ' ');
            infoPanel.write(t);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setInActive() {
        jBRead.setEnabled(false);
    }

    @Override
    public void setActive() {
        jBRead.setEnabled(true);
    }

    private void jbInit() throws Exception {
        // Null layout: the button, the table at y=58 (259 pixels high) and the info panel at y=323
        // are all placed by absolute bounds.
        this.setLayout(null);
        jBRead.setBounds(new Rectangle(285, 6, 121, 19));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new U1600ChannelPanel_jBRead_actionAdapter(this));
        jScrollPane1.setBounds(new Rectangle(8, 58, 559, 259));
        jScrollPane1.getViewport().add(jTable1, null);
        this.add(jBRead, null);
        this.add(jScrollPane1, null);
        this.add(getInfoPanel());
    }

    /**
     * This panel is passed as both listener arguments. The table changes only when the device
     * later reports CHANGE_CHANNEL through dataChanged.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        U1600ChannelReader reader = new U1600ChannelReader(device);
        BasicReader.startReader(this, this, reader);
    }

    protected JInfoPanel getInfoPanel() {
        // Created on first use with fixed bounds below the table's scroll pane.
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            infoPanel.setBounds(8, 323, 559, 117);
        }
        return infoPanel;
    }
}
