/*
 * Settings sub-panel for a ZEM device that shows the device password, identifier and clock in
 * absolutely placed Swing fields and reports messages in an info panel. initComponents builds the
 * formatted time field, lays everything out, fills the fields from the device and only then
 * registers the panel as the device's change listener. From then on, dataChanged reloads all
 * fields and re-enables the parent panel. Each button handler clears the info panel and disables
 * the parent panel; the PC-time button also stores the current clock on the device. removeListener
 * undoes the registration.
 */
package torronex.Gui.Device.ZEM;

import torronex.Device.ZEM.ZEMDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.DateFormatter;

public class ZEMDataPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
    private JInfoPanel infoPanel;
    ZEMDevice device = null;
    /**
     * Set to true by dataChanged once the device has reported data.
     */
    boolean readReady = false;
    ActionEvent event = null;
    /**
     * While true, setActive leaves every button disabled.
     */
    boolean readAllMode = false;
    /**
     * Label texts come from this bundle, loaded once and shared by all instances.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.ZEM.Res");

    //Construct the panel
    public ZEMDataPanel() {
        // Builds the layout at once, but device stays null here, so init and initComponents can
        // only run on instances made with the three-argument constructor.
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

    public ZEMDataPanel(MainFrame frame, BasicMainPanel panel, ZEMDevice device) {
        // Only stores the frame, parent panel and device; no components are placed until
        // initComponents runs.
        super(frame, panel, device);
        this.device = device;
    }

    public void initComponents(){
        try {
            DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            DateFormatter df = new DateFormatter(format);
            // The field must be replaced before jbInit so that the field placed and added is the
            // one using the day.month.year hour:minute:second formatter; a replacement made later
            // would never appear on screen.
            jFTTime = new JFormattedTextField (df);
            jbInit();
            // Fields are filled after they exist in the layout, and the listener is added last, so
            // a change event cannot reach init before the panel is built.
            init();
            device.addChangeListener(this);
        }
        catch(Exception e){
            // Any failure is only printed, so the panel can be left partly built.
            e.printStackTrace();
        }
    }

    public String getPanelName(){
        return res.getString("einstellungen");
    }

    private void jbInit() throws Exception {
        // With a null layout, every component is placed by setBounds in pixels: the password group
        // is at y 22, the identifier group at y 148, the time group at y 232 and the info panel at
        // y 314.
        this.setLayout(null);
        jLTime.setText(res.getString("aktuelle_geraetezeit"));
        jLTime.setBounds(new Rectangle(7, 8, 137, 21));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBounds(new Rectangle(15, 232, 505, 80));
        jPanel1.setLayout(null);
        jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
        jBReadTime.setText(res.getString("lesen"));
        jBReadTime.addActionListener(new VidaDataPanel_jBReadTime_actionAdapter(this));
        jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
        jBPCTime.setText(res.getString("pczeitschreiben"));
        jBPCTime.addActionListener(new VidaDataPanel_jBPCTime_actionAdapter(this));
        jPanel4.setLayout(null);
        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        jPanel4.setBounds(new Rectangle(15, 148, 505, 57));
        jLabel3.setText(res.getString("kennung"));
        jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
        jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
        jBReadIdentifier.setText(res.getString("lesen"));
        jBReadIdentifier.addActionListener(new VidaDataPanel_jBReadIdentifier_actionAdapter(this));
        jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
        jBWriteIdentifier.setText(res.getString("schreiben"));
        jBWriteIdentifier.addActionListener(new VidaDataPanel_jBWriteIdentifier_actionAdapter(this));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBounds(new Rectangle(15, 22, 503, 63));
        jPanel2.setLayout(null);
        jLPassword.setText(res.getString("passwort"));
        jLPassword.setBounds(new Rectangle(6, 9, 83, 23));
        jTFPassword.setBounds(new Rectangle(6, 31, 168, 19));
        jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
        jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
        this.add(jPanel2, null);
        this.add(jPanel4, null);
        this.add(jPanel1, null);
        jPanel2.add(jLPassword, null);
        jPanel2.add(jTFPassword, null);
        jPanel4.add(jLabel3, null);
        jPanel4.add(jBWriteIdentifier, null);
        jPanel4.add(jBReadIdentifier, null);
        jPanel4.add(jTFIdentifier, null);
        jPanel1.add(jLTime, null);
        jPanel1.add(jFTTime, null);
        jPanel1.add(jBReadTime, null);
        jPanel1.add(jBWrite, null);
        jPanel1.add(jBPCTime, null);
        // getInfoPanel creates the info panel on first use, so write and reset have a target from
        // here on.
        this.add(getInfoPanel());
    }

    public void init(){
        // The invalidate/validate pair around the updates makes Swing lay the panel out again
        // after the field texts change.
        this.invalidate();
        jTFPassword.setText(device.getPassword());
        // The device time is in milliseconds and is wrapped in a Date so the formatter can display
        // it.
        jFTTime.setValue(new Date(device.getTime()));
        jTFIdentifier.setText(device.getName());
        validate();
    }

    public void save(){
        // Only the password is written back; identifier and time are not stored by save.
        device.setPassword(jTFPassword.getText());
    }

    public void removeListener(){
        if(device != null)
            device.removeChangeListener(this);
    }

    public void dataChanged(Object source, int type) {
        // Every change type reloads all fields, whatever the value of type.
        init();
        panel.setActive();
        readReady = true;
    }

    public void writeError(Object source, int type, String text) {
        // Passing the original source through write means errors from an IPortReader are filtered
        // out like any other message, but the parent panel is re-enabled in every case.
        write(source, text);
        panel.setActive();
    }

    int toogle = 0;
    JFormattedTextField jFTTime = new JFormattedTextField();
    JLabel jLTime = new JLabel();
    JPanel jPanel1 = new JPanel();
    JButton jBReadTime = new JButton();
    JButton jBWrite = new JButton();
    JButton jBPCTime = new JButton();
    TitledBorder titledBorder1 = new TitledBorder("");
    JPanel jPanel4 = new JPanel();
    JLabel jLabel3 = new JLabel();
    RTTextField jTFIdentifier = new RTTextField(32);
    JButton jBReadIdentifier = new JButton();
    JButton jBWriteIdentifier = new JButton();
    JPanel jPanel2 = new JPanel();
    JLabel jLPassword = new JLabel();
    MyTextField jTFPassword = new MyTextField();

    public void write(Object source, String text){
        // Text is shown only when the source is not an IPortReader; a null source fails instanceof
        // and is therefore shown.
        if(source instanceof IPortReader == false)
            infoPanel.write(text);
    }

    public void receive(byte[] data) {
        try{
            // Only a null array is acted on, and it is reported as an error, which also re-enables
            // the parent panel; non-null data is ignored.
            if(data == null)
                writeError(this, 0, "no data");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void setInActive(){
        // Disables all five buttons, including the two write buttons.
        jBPCTime.setEnabled(false);
        jBReadTime.setEnabled(false);
        jBWrite.setEnabled(false);
        jBReadIdentifier.setEnabled(false);
        jBWriteIdentifier.setEnabled(false);
    }

    public void setActive(){
        // Re-enables only the two read buttons and the PC-time button; jBWrite and
        // jBWriteIdentifier stay as they are.
        if(readAllMode == false){
            jBPCTime.setEnabled(true);
            jBReadTime.setEnabled(true);
            jBReadIdentifier.setEnabled(true);
        }
    }

    public void jBReadTime_actionPerformed(ActionEvent e) {
      // Only clears the info panel and disables the parent; the parent is enabled again through
      // dataChanged or writeError.
      infoPanel.reset();panel.setInActive();
    }

    public void jBPCTime_actionPerformed(ActionEvent e) {
        // The device and the field each read the clock separately, so the two values can differ by
        // a few milliseconds.
        device.setTime(System.currentTimeMillis());
        jFTTime.setValue(new Date(System.currentTimeMillis()));
        infoPanel.reset();panel.setInActive();
    }

    public void jBWriteIdentifier_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        panel.setInActive();
    }

    public void jBReadIdentifier_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        panel.setInActive();
    }

    /**
     * Gibt InfoPanel zurück
     * @return Gibt einen Verweis auf das InfoPanel zurück
     */
    protected JInfoPanel getInfoPanel(){
        // Created once and reused; its bounds place it below the time group (y 314, height 91).
        if(infoPanel == null){
            infoPanel = JInfoPanel.create();
            infoPanel.setBounds(15,314,503,91);
        }
        return infoPanel;
    }

}
