/*
 * Swing sub-panel for editing an MSL3 device's GPRS modem settings (mode, APN address, user,
 * password) and transferring them to or from the device. jbInit builds an absolutely positioned
 * form with an info panel docked below it. init copies the modem's values into the fields, and
 * save copies them back. The Read and Write buttons each hand a single MSL3GPRSReader or
 * MSL3GPRSWriter to BasicReader.startReader, with this panel as the listener for messages, errors
 * and completion. The parent panel stays inactive until isReady or writeError reactivates it, and
 * a device change listener reloads the fields when the GPRS modem data changes.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.GPRSModem;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3GPRSReader;
import torronex.Device.MSL3.Writer.MSL3GPRSWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class MSL3GPRSPanel extends DeviceSubPanel implements DataChangeListener,
        ErrorListener, WriteListener, ReadyListener {

    private JPanel mainPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    private JInfoPanel infoPanel;
    private JPasswordField jTFPassword;
    private JLabel passwordLabel;
    private JLabel userLabel;
    private RTTextField jTFUser;
    private JLabel prepaidkarteLabel;
    private RTTextField jTFAPNName;
    private JLabel apnLabel;
    /**
     * Shares MSL3InputPanel's bundle, so every label and button text here is looked up from it.
     */
    static ResourceBundle res = MSL3InputPanel.res;
    SelectGPRSModus selectGPRSModus = null;
    MainFrame frame = null;
    MSL3Device device = null;
    JButton jBRead = new JButton();
    JButton jBWrite = new JButton();
    JPanel jPanel2 = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    /**
     * Builds only the widget tree. No device is bound and init is not called, so the fields start
     * empty.
     */
    public MSL3GPRSPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates no widgets. initComponents must run before init, save or the button handlers,
     * because the fields and selectGPRSModus exist only after jbInit.
     */
    public MSL3GPRSPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
        super(frame, panel, device);
        this.device = device;
    }

    @Override
    public void initComponents() {
        // The fields must exist before init reads into them. The listener is registered last so
        // that a change event cannot reach init while fields are still null.
        try {
            jbInit();
            init();
            device.addChangeListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public String getPanelName() {
        return "GPRS";
    }

    @Override
    public synchronized void init() {
        validate();

        GPRSModem m = device.getGPRSModem();
        selectGPRSModus.select(m.getGPRSModus());
        jTFAPNName.setText(m.getAPSAddress());
        jTFPassword.setText(m.getPassword());
        jTFUser.setText(m.getUser());
    }

    @Override
    public void save() {

        GPRSModem m = device.getGPRSModem();
        m.setAPSAddress(jTFAPNName.getText());
        // JPasswordField returns a char array, which is turned into a String for the modem.
        m.setPassword(new String(jTFPassword.getPassword()));
        m.setUser(jTFUser.getText());
        m.setGPRSModus(selectGPRSModus.getSelected());
    }

    @Override
    public void removeListener() {
        // The guard covers a panel built with the no-arg constructor, whose device is null.
        if (device != null) {
            device.removeChangeListener(this);
        }
    }

    @Override
    public void dataChanged(Object source, int type) {
        // Any other change type is ignored, so unrelated device updates do not overwrite the
        // user's edits.
        if (type == MSL3Device.CHANGE_GPRS_MODEM) {
            init();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout2);
        // With a null layout, every child of mainPanel and jPanel2 is placed only by its setBounds
        // rectangle.
        mainPanel.setLayout(null);
        this.add(mainPanel, BorderLayout.CENTER);

        jPanel2.setLayout(null);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBounds(new Rectangle(22, 5, 445, 475));
        mainPanel.add(jPanel2);

        jPanel2.add(getApnLabel());
        jPanel2.add(getJTFAPNName());
        jPanel2.add(getPrepaidkarteLabel());
        jPanel2.add(getJTFUser());
        jPanel2.add(getUserLabel());
        jPanel2.add(getPasswordLabel());
        jPanel2.add(getJTFPassword());
        jBRead.setBounds(26, 231, 117, 26);
        jPanel2.add(jBRead);
        jBRead.setText(res.getString("lesen"));
        jBWrite.setBounds(194, 231, 135, 26);
        jPanel2.add(jBWrite);
        jBWrite.setText(res.getString("schreiben"));

        JLabel lblModus = new JLabel(res.getString("modus_"));
        lblModus.setBounds(10, 70, 99, 14);
        jPanel2.add(lblModus);

        selectGPRSModus = new SelectGPRSModus();
        selectGPRSModus.setBounds(172, 67, 135, 20);
        jPanel2.add(selectGPRSModus);

        // The adapters forward button clicks to jBWrite_actionPerformed and
        // jBRead_actionPerformed.
        jBWrite.addActionListener(new DeviceGPRSPanel_jBWrite_actionAdapter(this));
        jBRead.addActionListener(new DeviceGPRSPanel_jBRead_actionAdapter(this));
        this.add(getInfoPanel(), BorderLayout.SOUTH);
    }

    /**
     * Clears old messages and makes this panel the device's write and error listener. It then
     * starts a one-element reader list and disables the parent panel until isReady or writeError
     * reactivates it.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        device.setWriteListener(this);
        device.setErrorListener(this);
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        MSL3GPRSReader reader = new MSL3GPRSReader(device);
        list.add(reader);
        BasicReader.startReader(this, this, this, list);
        panel.setInActive();
    }

    /**
     * Unlike reading, this saves the form into the modem first and passes the panel itself as all
     * three listener arguments to startReader.
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        save();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        MSL3GPRSWriter reader = new MSL3GPRSWriter(device);
        list.add(reader);
        BasicReader.startReader(this, this, this, list);
        panel.setInActive();
    }

    @Override
    public void setInActive() {
        jBRead.setEnabled(false);
        jBWrite.setEnabled(false);
    }

    @Override
    public void setActive() {
        // The buttons come back only when MSL3ParaPanelAlt.readPeriodActive is false, so they stay
        // disabled while that flag is set.
        if (!MSL3ParaPanelAlt.readPeriodActive) {
            jBRead.setEnabled(true);
            jBWrite.setEnabled(true);
        }
    }

    @Override
    public void writeError(Object source, int id, String txt) {
        write(source, txt);
        panel.setActive();
    }

    @Override
    public void write(Object source, String txt) {
        // Text whose source is an IPortReader is dropped. Only messages from other sources reach
        // the info panel.
        if (!(source instanceof IPortReader)) {
            infoPanel.write(txt);
        }
    }

    @Override
    public void isReady(Object object) {
        panel.setActive();
        write(object, "READY\r\n"); //TODO: not multi lang
    }

    /**
     * Each lazy getter creates its component on the first call and returns the same instance
     * afterwards, so jbInit adds each one once.
     */
    protected JLabel getApnLabel() {
        if (apnLabel == null) {
            apnLabel = new JLabel();
            apnLabel.setText(res.getString("apn_adresse_"));
            apnLabel.setBounds(10, 101, 99, 16);
        }
        return apnLabel;
    }

    protected RTTextField getJTFAPNName() {
        if (jTFAPNName == null) {
            jTFAPNName = new RTTextField(30);
            jTFAPNName.setBounds(172, 101, 135, 20);
        }
        return jTFAPNName;
    }

    protected JLabel getPrepaidkarteLabel() {
        if (prepaidkarteLabel == null) {
            prepaidkarteLabel = new JLabel();
            prepaidkarteLabel.setFont(new Font("", Font.BOLD, 12));
            prepaidkarteLabel.setText(res.getString("gprs_einstellungen_"));
            prepaidkarteLabel.setBounds(10, 10, 264, 16);
        }
        return prepaidkarteLabel;
    }

    protected RTTextField getJTFUser() {
        if (jTFUser == null) {
            jTFUser = new RTTextField(30);
            jTFUser.setBounds(172, 127, 135, 20);
        }
        return jTFUser;
    }

    protected JLabel getUserLabel() {
        if (userLabel == null) {
            userLabel = new JLabel();
            userLabel.setText(res.getString("benutzername_"));
            userLabel.setBounds(10, 129, 156, 16);
        }
        return userLabel;
    }

    protected JLabel getPasswordLabel() {
        if (passwordLabel == null) {
            passwordLabel = new JLabel();
            passwordLabel.setText(res.getString("password_"));
            passwordLabel.setBounds(10, 159, 145, 16);
        }
        return passwordLabel;
    }

    protected JPasswordField getJTFPassword() {
        if (jTFPassword == null) {
            jTFPassword = new JPasswordField();
            jTFPassword.setBounds(172, 157, 135, 20);
        }
        return jTFPassword;
    }

    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            // In the SOUTH slot of BorderLayout, only the preferred height of 120 counts, because
            // the layout overrides the bounds set on the next line.
            infoPanel.setPreferredSize(new Dimension(0, 120));
            infoPanel.setBounds(22, 345, 445, 120);
        }
        return infoPanel;
    }
}
