/*
 * Shows and edits seven SV9 limit parameters (4 mA and 20 mA bounds, NTC bounds and three current
 * maxima) as text fields. init copies each parameter's string value from the device into both an
 * old* snapshot and its field, and save writes back only the fields whose text differs from that
 * snapshot. The Read button runs an SV9ParaReader, and the Write button runs save and then an
 * SV9ParaWriter; both start through BasicReader with this panel as error and write listener. The
 * panel registers with the device as change listener, and dataChanged with action 30 reloads the
 * fields. After the three-argument constructor, initComponents must be called, because that
 * constructor builds no GUI.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.ParaData;
import torronex.Device.SV9.Reader.SV9ParaReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9ParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SV9LimitPanel extends DeviceSubPanel implements ErrorListener,WriteListener,DataChangeListener {
    /**
     * Shared by all instances; supplies the captions of the read and write buttons from the keys
     * "lesen" and "schreiben".
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SV9.Res");
    //parent
    MainFrame frame = null;
    //data
    SV9Device device = null;
    //GUI
    JButton jBRead = new JButton();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton jBWrite = new JButton();
    //some work data

    SV9ParaReader paraReader = null;
    SV9ParaWriter paraWriter = null;
    boolean hasRead = false;
    /**
     * Set by save when a parameter rejects its text; jBWrite_actionPerformed checks it to stop
     * before starting the writer.
     */
    boolean saveFailed = false;
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    MyTextField jTFMin4mA = new MyTextField();
    JLabel jLabel2 = new JLabel();
    MyTextField jTFMax20mA = new MyTextField();
    JLabel jLabel3 = new JLabel();
    MyTextField jTFMinNTC = new MyTextField();
    JLabel jLabel4 = new JLabel();
    MyTextField jTFMaxNTC = new MyTextField();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JLabel jLabel11 = new JLabel();
    MyTextField jTFMaxI1 = new MyTextField();
    MyTextField jTFMaxI2 = new MyTextField();
    MyTextField jTFMaxI3 = new MyTextField();
    JLabel jLabel12 = new JLabel();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel14 = new JLabel();
    /**
     * Snapshot of the device values taken in init; save compares each field's current text against
     * these to find what the user edited.
     */
    String oldMin4mA = null;
    String oldMax20mA = null;
    String oldMinNTC = null;
    String oldMaxNTC = null;
    String oldMaxI1 = null;
    String oldMaxI2 = null;
    String oldMaxI3 = null;
    private JInfoPanel infoPanel;

    /**
     * Builds the GUI at once but has no device, so init is not run and the fields stay empty.
     */
    public SV9LimitPanel() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only stores the device; the components are laid out later by initComponents.
     */
    public SV9LimitPanel(MainFrame frame, BasicMainPanel parent,SV9Device device) {
        super(frame,parent,device);
        this.device = device;
    }

    /**
     * jbInit must run before init, since init writes into the fields it lays out; the change
     * listener is registered even when either of them throws.
     */
    public void initComponents() {
        try {
            jbInit();
            init();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        device.addChangeListener(this);
    }

    public String getPanelName() {
        return "Grenzwerte";
    }

    /**
     * Each value is read once and used for both the snapshot and the field, so the two match right
     * after init and save then sees no change.
     */
    public void init() {
        this.invalidate();

        oldMin4mA = device.getParaData(ParaData.MIN_4mA).getStringValue();
        oldMax20mA = device.getParaData(ParaData.MAX_20mA).getStringValue();
        oldMinNTC = device.getParaData(ParaData.MIN_NTC).getStringValue();
        oldMaxNTC = device.getParaData(ParaData.MAX_NTC).getStringValue();
        oldMaxI1 = device.getParaData(ParaData.MAX_I1).getStringValue();
        oldMaxI2 = device.getParaData(ParaData.MAX_I2).getStringValue();
        oldMaxI3 = device.getParaData(ParaData.MAX_I3).getStringValue();

        jTFMin4mA.setText(oldMin4mA);
        jTFMax20mA.setText(oldMax20mA);
        jTFMinNTC.setText(oldMinNTC);
        jTFMaxNTC.setText(oldMaxNTC);
        jTFMaxI1.setText(oldMaxI1);
        jTFMaxI2.setText(oldMaxI2);
        jTFMaxI3.setText(oldMaxI3);

        validate();
    }

    /**
     * For example, if the field holds "12.5" and the snapshot is "12.5", nothing is set; if the
     * user typed "13", setStringValue("13") is called. The first exception stops the remaining
     * fields, but parameters already set keep their new values.
     */
    public void save() {
        saveFailed = false;
        try {
            if (changed(jTFMin4mA.getText(), oldMin4mA))
                device.getParaData(ParaData.MIN_4mA).setStringValue(jTFMin4mA.getText());
            if (changed(jTFMax20mA.getText(), oldMax20mA))
                device.getParaData(ParaData.MAX_20mA).setStringValue(jTFMax20mA.getText());
            if (changed(jTFMinNTC.getText(), oldMinNTC))
                device.getParaData(ParaData.MIN_NTC).setStringValue(jTFMinNTC.getText());
            if (changed(jTFMaxNTC.getText(), oldMaxNTC))
                device.getParaData(ParaData.MAX_NTC).setStringValue(jTFMaxNTC.getText());
            if (changed(jTFMaxI1.getText(), oldMaxI1))
                device.getParaData(ParaData.MAX_I1).setStringValue(jTFMaxI1.getText());
            if (changed(jTFMaxI2.getText(), oldMaxI2))
                device.getParaData(ParaData.MAX_I2).setStringValue(jTFMaxI2.getText());

            if (changed(jTFMaxI3.getText(), oldMaxI3))
                device.getParaData(ParaData.MAX_I3).setStringValue(jTFMaxI3.getText());
        } catch (Exception ex) {
            ex.printStackTrace();
            saveFailed = true;
            getInfoPanel().write(ex.toString());
        }
    }
    /**
     * Counts a null on either side as changed, so changed("5","5") is false but changed("5",null)
     * is true and forces a write.
     */
    private boolean changed(String first,String second) {
        if (first != null && second != null){
            if (first.equals(second)) return false;
            else return true;
        }
        else return true;
    }
    /**
     * Removes this panel as change listener from the device.
     */
    public void removeListener() {
        // The null check allows this call on a panel built with the no-argument constructor.
        if (device != null) device.removeChangeListener(this);
    }
    /**
     * Only action 30 reloads the fields; any other action still re-enables the surrounding panel
     * and sets hasRead.
     */
    public void dataChanged(Object o,int action) {
        if (action == 30) init();
        this.panel.setActive();
        hasRead = true;
    }

    /**
     * The bytes are decoded with the platform default charset and then pass the same filter as
     * write.
     */
    public void receive(byte data[]) {
        write(this, new String(data));
    }

    /**
     * The error sort is prefixed to the text, so sort 3 with "timeout" shows as "3 timeout".
     */
    public void writeError(Object source, int sort, String text) {
        write(source, sort + " " + text);
    }
    public void write(Object source, String text) {
        // Messages whose source is an IPortReader are dropped; infoPanel already exists here
        // because jbInit creates it.
        if (!(source instanceof IPortReader)) infoPanel.write(text);
    }
    public void setInActive() {
         jBRead.setEnabled(false);
         jBWrite.setEnabled(false);
    }

    /**
     * Read is always re-enabled, but Write only when Main.canWrite() allows it.
     */
    public void setActive() {
         jBRead.setEnabled(true);
         jBWrite.setEnabled(Main.canWrite());
    }
    /**
     * jPanel3 uses no layout manager, so every setBounds rectangle below is an absolute pixel
     * position inside it.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout2);
        jBRead.setBounds(new Rectangle(106, 216, 114, 19));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new SV9LimesPanel_jBRead_actionAdapter(this));
        jPanel3.setLayout(null);
        this.setMinimumSize(new Dimension(200, 209));
        jBWrite.setBounds(new Rectangle(267, 216, 114, 19));
        jBWrite.setText(res.getString("schreiben"));
        jBWrite.addActionListener(new SV9LimesPanel_jBWrite_actionAdapter(this));
        jPanel3.setPreferredSize(new Dimension(400, 300));
        jPanel1.setBounds(new Rectangle(156, 257, 10, 10));
        jPanel1.setLayout(new BorderLayout());
        jLabel1.setText("Min 4 mA:");
        jLabel1.setBounds(new Rectangle(21, 20, 75, 20));
        jTFMin4mA.setBounds(new Rectangle(106, 20, 96, 20));
        jLabel2.setText("Max 20 mA:");
        jLabel2.setBounds(new Rectangle(20, 49, 75, 20));
        jTFMax20mA.setBounds(new Rectangle(106, 49, 97, 20));
        jLabel3.setText("Min NTC:");
        jLabel3.setBounds(new Rectangle(19, 82, 75, 20));
        jTFMinNTC.setBounds(new Rectangle(106, 82, 97, 20));
        jLabel4.setText("Max NTC:");
        jLabel4.setBounds(new Rectangle(19, 111, 75, 20));
        jTFMaxNTC.setBounds(new Rectangle(106, 111, 98, 20));
        jLabel5.setText("mA");
        jLabel5.setBounds(new Rectangle(209, 20, 39, 20));
        jLabel6.setText("mA");
        jLabel6.setBounds(new Rectangle(209, 49, 33, 20));
        jLabel7.setText("°C");
        jLabel7.setBounds(new Rectangle(209, 82, 33, 20));
        jLabel8.setText("°C");
        jLabel8.setBounds(new Rectangle(209, 111, 33, 20));
        jLabel9.setText("Max I1:");
        jLabel9.setBounds(new Rectangle(265, 21, 73, 19));
        jLabel10.setText("Max I2:");
        jLabel10.setBounds(new Rectangle(265, 49, 72, 19));
        jLabel11.setText("Max I3:");
        jLabel11.setBounds(new Rectangle(265, 82, 67, 19));
        jTFMaxI1.setBounds(new Rectangle(348, 21, 83, 20));
        jTFMaxI2.setBounds(new Rectangle(348, 49, 82, 19));
        jTFMaxI3.setBounds(new Rectangle(348, 82, 81, 19));
        jLabel12.setText("A");
        jLabel12.setBounds(new Rectangle(441, 21, 34, 18));
        jLabel13.setText("A");
        jLabel13.setBounds(new Rectangle(441, 49, 34, 18));
        jLabel14.setText("A");
        jLabel14.setBounds(new Rectangle(441, 83, 34, 18));
        jPanel3.add(jLabel1, null);
        jPanel3.add(jLabel2, null);
        jPanel3.add(jTFMax20mA, null);
        jPanel3.add(jLabel3, null);
        jPanel3.add(jTFMinNTC, null);
        jPanel3.add(jLabel4, null);
        jPanel3.add(jTFMaxNTC, null);
        jPanel3.add(jLabel6, null);
        jPanel3.add(jLabel7, null);
        jPanel3.add(jLabel8, null);
        jPanel3.add(jTFMin4mA, null);
        jPanel3.add(jLabel5, null);
        jPanel3.add(jLabel10, null);
        jPanel3.add(jLabel11, null);
        jPanel3.add(jTFMaxI2, null);
        jPanel3.add(jTFMaxI3, null);
        jPanel3.add(jLabel9, null);
        jPanel3.add(jTFMaxI1, null);
        jPanel3.add(jLabel12, null);
        jPanel3.add(jLabel13, null);
        jPanel3.add(jLabel14, null);
        jPanel3.add(jBRead, null);
        jPanel3.add(jBWrite, null);
        // Added with a null constraint, which BorderLayout places in the center, below jPanel3 in
        // the north.
        this.add(jPanel1, null);
        jPanel1.add(getInfoPanel(),null);
        this.add(jPanel3, BorderLayout.NORTH);
    }

    /**
     * Disables the surrounding panel before the reader starts; this class re-enables it only in
     * dataChanged and jBCancel_actionPerformed.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        panel.setInActive();
        paraReader = new SV9ParaReader(device);
        BasicReader.startReader(this,this,paraReader);
    }

    /**
     * If save failed, the method returns before disabling anything, so the user can correct the
     * field and try again.
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        save();
        if (saveFailed) return;
        panel.setInActive();
        paraWriter = new SV9ParaWriter(device);
        BasicReader.startReader(this,this,paraWriter);
    }

    /**
     * Stops the most recent reader and writer, if any were created, since the fields keep the last
     * instances started.
     */
    public void jBCancel_actionPerformed(ActionEvent e) {
        if (paraReader != null) paraReader.stopIt();
        if (paraWriter != null) paraWriter.stopIt();
        panel.setActive();
    }
    /**
     * Creates the info panel once on first use and returns the same instance afterwards.
     */
    protected JInfoPanel getInfoPanel() {
        if (infoPanel==null) {
            infoPanel = JInfoPanel.create();
        }
        return infoPanel;
    }
}
