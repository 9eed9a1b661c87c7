/*
 * Shows and edits the two digital inputs of an SMS2 device: for each channel there is a mode
 * selector, a contact-state label, an alert delay in minutes, an alert text and a relay checkbox.
 * init copies the device's values into the controls, and save copies them back. The Read and Write
 * buttons start an SMSHandler when the device uses an SMS connection, and a reader or writer
 * thread otherwise. Each button disables the surrounding panel, and the callbacks that call
 * panel.setActive enable it again. The device constructor builds no controls, so initComponents
 * must run before the panel is shown.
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
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextArea;
import torronex.Gui.Common.SwingStarter;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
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

/**
 * Implements the listener interfaces itself, so the device, the SMS handler and the reader threads
 * all report back to the object that owns the controls.
 */
public class StulzDeviceDigitalPanel extends DeviceSubPanel
        implements DataChangeListener, ErrorListener, WriteListener, SMSHandlerListener {

    private JInfoPanel infoPanel;
    /**
     * Shared by all instances; every visible label text is looked up by key in this bundle.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.ResStulz");
    JLabel jLabel1 = new JLabel();
    SelectDigitalModus jCBChannelOneModus = new SelectDigitalModus(true);
    JLabel jLabel2 = new JLabel();
    JLabel jCBChannelOneStatus = new JLabel();
    JLabel jLabel3 = new JLabel();
    RTIntField jTFChannelOneAlertDelay = new RTIntField();
    JLabel jLabel4 = new JLabel();
    RTTextArea jTAChannelOneAlertText = new RTTextArea(30);
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    SelectDigitalModus jCBChannelTwoModus = new SelectDigitalModus(true);
    JLabel jCBChannelTwoStatus = new JLabel();
    RTIntField jTFChannelTwoAlertDelay = new RTIntField();
    RTTextArea jTAChannelTwoAlertText = new RTTextArea(30);
    MainFrame frame = null;
    SMS2Device device = null;
    JButton jBRead = new JButton();
    JButton jBWrite = new JButton();

    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    DeviceReader deviceReader = null;
    /**
     * Last known contact state per channel: true when the device reported 0 (open) and false for 1
     * (closed). save turns these back into 0 or 1, and an unknown state leaves the previous value
     * in place.
     */
    boolean channelOne = true;
    boolean channelTwo = true;
    JCheckBox jCBSwitchRelais1 = new JCheckBox();
    JCheckBox jCBSwitchRelais2 = new JCheckBox();

    /**
     * Builds the controls without a device and leaves device null; removeListener checks for that
     * case.
     */
    public StulzDeviceDigitalPanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the device but builds no controls, so initComponents has to follow.
     */
    public StulzDeviceDigitalPanel(MainFrame frame, BasicMainPanel panel, SMS2Device device) {
        super(frame, panel, device);
        this.device = device;

    }

    public void initComponents() {
        try {
            // The mode selectors are replaced before jbInit so that the channel-specific instances
            // get the bounds, item listeners and parent panels; swapping them afterwards would
            // leave the old selectors on screen.
            jCBChannelOneModus = new SelectDigitalModus(1);
            jCBChannelTwoModus = new SelectDigitalModus(2);

           // Registering here lets the device call dataChanged, which reloads the controls.
           device.addChangeListener(this);

            jbInit();
            init();
        }
        catch(Exception e) {
            e.printStackTrace();
          }
    }

    public String getPanelName() {
        return "Digital";
    }

    /**
     * Copies every stored value into the controls, between invalidate and validate, so the layout
     * is redone after the texts change.
     */
    public synchronized void init() {
        invalidate();

        jCBChannelOneModus.select(device.getChannelOneModus());
        jTFChannelOneAlertDelay.setText("" + device.getChannelOneAlertDelay());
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
     * Sets the label from the device's stored contact state, not from the mode. State 0 shows open
     * and sets channelOne true, 1 shows closed and sets it false, and any other value shows
     * unknown without touching channelOne.
     */
    public void setStatusOne(int modus) {
        if(device.getChannelOneState() == 0) {
            jCBChannelOneStatus.setText(res.getString("kontaktoffen"));
            channelOne = true;
        }
        else if(device.getChannelOneState() == 1) {
            jCBChannelOneStatus.setText(res.getString("kontaktgeschlossen"));
            channelOne = false;
        }
        else {
            jCBChannelOneStatus.setText(res.getString("unbekannt"));
        }
    }

    /**
     * Same mapping as setStatusOne, applied to channel two's state and to channelTwo.
     */
    public void setStatusTwo(int modus) {
        if(device.getChannelTwoState() == 0) {
            jCBChannelTwoStatus.setText(res.getString("kontaktoffen"));
            channelTwo = true;
        }
        else if(device.getChannelTwoState() == 1) {
            jCBChannelTwoStatus.setText(res.getString("kontaktgeschlossen"));
            channelTwo = false;
        }
        else {
            jCBChannelTwoStatus.setText(res.getString("unbekannt"));
        }
    }

    /**
     * Writes the controls into the device object only; nothing reaches the hardware until a writer
     * or SMS handler runs. The contact state is rebuilt from channelOne and channelTwo, so a
     * channel last shown as closed is stored as state 1.
     */
    public void save() {
        device.setChannelOneModus(jCBChannelOneModus.getSelected());
        device.setChannelOneAlertDelay(jTFChannelOneAlertDelay.getInt());
        device.setChannelOneSwitchRelay(jCBSwitchRelais1.isSelected());
        device.setChannelTwoSwitchRelay(jCBSwitchRelais2.isSelected());

        if(channelOne == false) {
            device.setChannelOneState(1);
        }
        else {
            device.setChannelOneState(0);
        }
        device.setChannelOneAlertText(jTAChannelOneAlertText.getText());

        device.setChannelTwoModus(jCBChannelTwoModus.getSelected());
        device.setChannelTwoAlertDelay(jTFChannelTwoAlertDelay.getInt());

        if(channelTwo == false) {
            device.setChannelTwoState(1);
        }
        else {
            device.setChannelTwoState(0);
        }

        device.setChannelTwoAlertText(jTAChannelTwoAlertText.getText());

    }

    /**
     * device is null when the no-argument constructor was used.
     */
    public void removeListener() {
       if(device!=null)
        device.removeChangeListener(this);
    }

    /**
     * Any change, whatever its source or type, reloads all fields and enables the parent panel
     * again.
     */
    public void dataChanged(Object source, int type) {
           init();
            panel.setActive();
    }

    /**
     * Uses absolute positioning throughout, so each component needs explicit bounds. jPanel2 holds
     * channel one on the left and jPanel1 holds channel two on the right.
     */
    private void jbInit() throws Exception {
        this.setLayout(null);
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
        jLabel1.setText(res.getString("digitalereingang1"));
        jLabel1.setBounds(new Rectangle(24, 17, 148, 18));
        jLabel2.setText(res.getString("modus"));
        jLabel2.setBounds(new Rectangle(10, 61, 63, 14));
        jLabel3.setText(res.getString("alarmverzoegerung"));
        jLabel3.setBounds(new Rectangle(10, 125, 148, 24));
        jTFChannelOneAlertDelay.setText("");
        jTFChannelOneAlertDelay.setBounds(new Rectangle(165, 127, 56, 22));
        jLabel4.setText(res.getString("status"));
        jLabel4.setBounds(new Rectangle(10, 91, 62, 22));
        jTAChannelOneAlertText.setText("");
        jTAChannelOneAlertText.setBounds(new Rectangle(11, 209, 251, 69));
        jLabel5.setText(res.getString("alarmtext"));
        jLabel5.setBounds(new Rectangle(11, 193, 114, 16));
        jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
        jLabel6.setText(res.getString("digitalereingang2"));
        jLabel6.setBounds(new Rectangle(11, 17, 156, 18));
        jTFChannelTwoAlertDelay.setText("");
        jTFChannelTwoAlertDelay.setBounds(new Rectangle(11, 127, 49, 22));
        jTAChannelTwoAlertText.setText("");
        jTAChannelTwoAlertText.setBounds(new Rectangle(10, 211, 251, 69));
        jBRead.setBounds(new Rectangle(41, 305, 117, 26));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new StulzDeviceDigitalPanel_jBRead_actionAdapter(this));
        jBWrite.setBounds(new Rectangle(195, 305, 135, 26));
        jBWrite.setText(res.getString("schreiben"));
        jBWrite.addActionListener(new StulzDeviceDigitalPanel_jBWrite_actionAdapter(this));

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBounds(new Rectangle(315, 5, 269, 287));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBounds(new Rectangle(22, 5, 269, 287));
        jLabel7.setText("Min.");
        jLabel7.setBounds(new Rectangle(224, 128, 37, 22));
        jLabel8.setText("Min.");
        jLabel8.setBounds(new Rectangle(64, 128, 39, 22));
        jLabel9.setText(res.getString("alarmtext"));
        jLabel9.setBounds(new Rectangle(11, 194, 139, 14));
        jTAChannelOneAlertText.setBorder(BorderFactory.createLoweredBevelBorder());
        jTAChannelTwoAlertText.setBorder(BorderFactory.createLoweredBevelBorder());
        this.setPreferredSize(new Dimension(668, 400));
        this.setMinimumSize(new Dimension(0, 0));
        jCBChannelOneStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
        jCBChannelOneStatus.setBounds(new Rectangle(100, 93, 155, 20));
        jCBChannelTwoStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
        jCBChannelTwoStatus.setBounds(new Rectangle(11, 93, 241, 20));
        jPanel2.setLayout(null);
        jPanel1.setLayout(null);
        jCBChannelOneModus.addItemListener(new StulzDeviceDigitalPanel_jCBChannelOneModus_itemAdapter(this));
        jCBChannelTwoModus.addItemListener(new StulzDeviceDigitalPanel_jCBChannelTwoModus_itemAdapter(this));
        jCBSwitchRelais1.setText(res.getString("relais_schalten"));
        jCBSwitchRelais1.setBounds(new Rectangle(10, 163, 195, 18));
        jCBSwitchRelais2.setText(res.getString("relais_schalten"));
        jCBSwitchRelais2.setBounds(new Rectangle(10, 164, 172, 16));
        jCBChannelOneModus.setBounds(new Rectangle(100, 57, 130, 21));
        jCBChannelTwoModus.setBounds(new Rectangle(11, 57, 135, 21));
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
        jPanel2.add(jLabel5, null);
        jPanel2.add(jCBSwitchRelais1, null);
        jPanel1.add(jCBChannelTwoModus, null);
        jPanel1.add(jLabel6, null);
        jPanel1.add(jTFChannelTwoAlertDelay, null);
        jPanel1.add(jLabel8, null);
        jPanel1.add(jCBChannelTwoStatus, null);
        jPanel1.add(jTAChannelTwoAlertText, null);
        jPanel1.add(jLabel9, null);
        jPanel1.add(jCBSwitchRelais2, null);

        // The message area sits below the buttons and receives the text passed to write.
        infoPanel = JInfoPanel.create();
        infoPanel.setBounds(22, 342, 562, 100);
        this.add(infoPanel);

    }

    /**
     * Clears old messages, then reads over SMS through an SMSHandler, or otherwise through a
     * DeviceReader started by BasicReader. The parent panel is disabled right after the start.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        infoPanel.reset();
          if(device.isSMSConnection() == true) {
            // The listeners are set before the handler starts, so its messages and errors reach
            // this panel.
            device.setWriteListener(this);
            device.setErrorListener(this);
            SMSHandler smsHandler = new SMSHandler(this, device, 2, false);
            smsHandler.start();
        }
        else {
            deviceReader = new DeviceReader(device, 0);
            BasicReader.startReader(this, this,deviceReader);
        }
        panel.setInActive();
    }

    /**
     * save runs first, so the device object already carries the edited values when the SMS handler
     * or DeviceWriter starts. The handler gets the same arguments as in the read path, except for
     * the final true.
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        device.setWriteListener(this);
        device.setErrorListener(this);
        save();
        if(device.isSMSConnection() == true) {
            device.setWriteListener(this);
            device.setErrorListener(this);
            SMSHandler smsHandler = new SMSHandler(this, device, 2, true);
            smsHandler.start();
        }
        else {
            DeviceWriter d=DeviceWriter.getDeviceWriter(device);
        BasicReader.startReader(this,this, d);
        }
        panel.setInActive();

    }

    /**
     * init and setHasRead run inside a thread object handed to SwingStarter, while panel.setActive
     * is called right away without waiting for that thread.
     */
    public void smsHandlerReady(boolean status) {
           Thread t=new Thread() {
          public void run() {
          init();
          device.setHasRead(true);
        }
    };
        SwingStarter.start(t);
      panel.setActive();
    }

    public void setInActive() {
        jBRead.setEnabled(false);
        jBWrite.setEnabled(false);
    }

    /**
     * The buttons stay disabled while StulzDeviceParaPanel reports that a read period is in
     * progress.
     */
    public void setActive() {
        if (!StulzDeviceParaPanel.readPeriodActive) {
            jBRead.setEnabled(true);
            jBWrite.setEnabled(true);
        }

    }

    /**
     * An error also ends the operation, so the panel is enabled again after the message is shown.
     */
    public void writeError(Object source, int type, String text) {
        write(source, text);
        panel.setActive();
    }

        /**
         * Messages whose source is an IPortReader are dropped; all others go to the info panel.
         */
        public void write(Object source, String text) {
        if(!(source instanceof IPortReader))
        infoPanel.write(text);
    }

    public void jCBChannelOneModus_itemStateChanged(ItemEvent e) {
        // Deselect events are ignored, so a mode change updates the
        // status once.
        if(e.getStateChange() == ItemEvent.SELECTED) {
            setStatusOne(jCBChannelOneModus.getSelected());
        }
    }

    /**
     * Mode changes on channel two likewise update the status label only on SELECTED events.
     */
    public void jCBChannelTwoModus_itemStateChanged(ItemEvent e) {
        if(e.getStateChange() == ItemEvent.SELECTED) {
            setStatusTwo(jCBChannelTwoModus.getSelected());
        }
    }

}
