/*
 * Shows a system check of an MSL3 device as three labels whose red or green icons mirror the SPI,
 * hardware clock and external relay error flags of the device's DeviceState. The two-argument
 * constructor only stores the device, and initComponents builds the layout, loads the icons,
 * paints the flags once with init and then registers the panel as a change listener. Later
 * refreshes come through dataChanged whenever the device reports a state change. The read button
 * starts an MSL3DeviceStateReader, and text from sources other than port readers goes into the
 * info panel.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.DeviceState;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3DeviceStateReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.Loader;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MSL3StatePanel2 extends DeviceSubPanel implements ErrorListener, WriteListener,
        DataChangeListener {
    MainFrame frame = null;
    MSL3Device device = null;

    JButton jBRead = new JButton();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    MSL3DeviceStateReader deviceStateReader = null;
    private JInfoPanel infoPanel;
    private JLabel spiLabel;
    private JLabel externeRelaisLabel;
    private JLabel hwuhrFehlerLabel;

    static ImageIcon imageRed;
    static ImageIcon imageGreen;

    /**
     * Reuses the resource bundle of MSL3InputPanel, so the text keys used here must exist in that
     * bundle.
     */
    static ResourceBundle res = MSL3InputPanel.res;

    public MSL3StatePanel2() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds no components; initComponents must be called before the panel is shown.
     */
    public MSL3StatePanel2(MainFrame f, BasicMainPanel p, MSL3Device d) {
        super(f, p, d);
        device = d;
    }

    public void initComponents() {
        try {
            jbInit();
            // The icons are static, so they are fetched once and then shared by every instance of
            // this panel.
            if (imageRed == null) {
                Loader.getDefault();
                imageRed = Loader.getImageRed();
                imageGreen = Loader.getImageGreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the icons are loaded, because init sets them on the labels; registering the
        // listener afterwards means change events only arrive once the labels exist.
        init();
        device.addChangeListener(this);
    }

    public String getPanelName() {
        return res.getString("system_check");
    }

    public void init() {
        DeviceState d = device.getDeviceState();
        if (d.isSpiFehler()) {
            getSpiLabel().setIcon(imageRed);
        } else {
            getSpiLabel().setIcon(imageGreen);
        }
        if (d.isHwUhrFehler()) {
            getHwuhrFehlerLabel().setIcon(imageRed);
        } else {
            getHwuhrFehlerLabel().setIcon(imageGreen);
        }
        if (d.isExtRelaisFehler()) {
            getExterneRelaisLabel().setIcon(imageRed);
        } else {
            getExterneRelaisLabel().setIcon(imageGreen);
        }
        validate();
    }

    public void save() {

    }

    public void removeListener() {
        // Guards the case where the no-argument constructor left device null.
        if (device != null) {
            device.removeChangeListener(this);
        }
    }

    /**
     * Synchronized, so two concurrent state-change events cannot repaint the three labels at the
     * same time.
     */
    public synchronized void dataChanged(Object source, int type) {
        // refresh the indicators when the device state changes
        if (type == MSL3Device.CHANGE_DEVICE_STATE) {
            init();
        }
    }

    public void receive(byte[] data) {
        // Turns the bytes into text with the platform default charset; passing this panel as
        // source keeps the text from being dropped by write.
        write(this, new String(data));
    }

    public void writeError(Object source, int type, String text) {
        // Joins the numeric type and the message, so type 3 with "timeout" is shown as "3
        // timeout".
        write(source, type + " " + text);
    }

    public void write(Object source, String s) {
        // Text from port readers is dropped here and never reaches the info panel.
        if (!(source instanceof IPortReader)) {
            try {
                infoPanel.write(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setInActive() {
        jBRead.setEnabled(false);
    }

    public void setActive() {
        jBRead.setEnabled(true);
    }

    private void jbInit() throws Exception {
        setLayout(borderLayout2);
        jBRead.setText(res.getString("lesen"));
        jBRead.setBounds(184, 205, 69, 26);
        jBRead.addActionListener(new StatePanel_jBRead_actionAdapter(this));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(new BorderLayout());
        jPanel1.setPreferredSize(new Dimension(563, 120));
        jPanel2.setMinimumSize(new Dimension(0, 30));
        // A null layout makes the setBounds calls on the button and labels absolute positions; the
        // labels sit at y 38, 80 and 121.
        jPanel2.setLayout(null);
        jPanel2.setBorder(null);
        jPanel2.setMaximumSize(new Dimension(32767, 30));
        jPanel2.setPreferredSize(new Dimension(0, 50));
        jPanel2.setToolTipText("");
        this.setMinimumSize(new Dimension(200, 209));
        // Added without a constraint, so it takes the BorderLayout center, while the info panel
        // sits below it with a preferred height of 120.
        this.add(jPanel2);
        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(getInfoPanel());
        jPanel2.add(jBRead);
        jPanel2.add(getHwuhrFehlerLabel());
        jPanel2.add(getExterneRelaisLabel());
        jPanel2.add(getSpiLabel());
    }

    public void jBRead_actionPerformed(ActionEvent e) {
        // A fresh reader is built on each click, and this panel is passed to startReader twice,
        // once for each listener role.
        deviceStateReader = new MSL3DeviceStateReader(device);
        BasicReader.startReader(this, this, deviceStateReader);
    }

    protected JLabel getHwuhrFehlerLabel() {
        if (hwuhrFehlerLabel == null) {
            hwuhrFehlerLabel = new JLabel();
            hwuhrFehlerLabel.setText(res.getString("hardware_uhr"));
            hwuhrFehlerLabel.setBounds(31, 38, 187, 26);
        }
        return hwuhrFehlerLabel;
    }

    protected JLabel getExterneRelaisLabel() {
        if (externeRelaisLabel == null) {
            externeRelaisLabel = new JLabel();
            externeRelaisLabel.setText(res.getString("relaiskarte"));
            externeRelaisLabel.setBounds(31, 80, 198, 26);
        }
        return externeRelaisLabel;
    }

    protected JLabel getSpiLabel() {
        if (spiLabel == null) {
            spiLabel = new JLabel();
            spiLabel.setText(res.getString("interne_komunikation"));
            spiLabel.setBounds(31, 121, 225, 26);
        }
        return spiLabel;
    }

    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
        }
        return infoPanel;
    }

}
