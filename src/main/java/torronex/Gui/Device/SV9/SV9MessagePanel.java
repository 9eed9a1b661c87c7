/*
 * Shows and edits the SV9 monitoring flags as check boxes, each bound to one bit of the device's
 * state word from getStateStg. init decodes that word into 16 booleans and sets the eleven boxes
 * for bits 0 to 8, 12 and 14. save rebuilds the word from the boxes and stores it with
 * setStateStg. The Read button runs an SV9DiagReader, and the Write button runs save and then an
 * SV9StatusStgWriter, both through BasicReader. dataChanged with action 37 reloads the boxes. As
 * in the limit panel, initComponents must follow the three-argument constructor.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9DiagReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9StatusStgWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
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
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This SubPanel shows and edits the monitoring flags
 * of the SV9 device.
 */

public class SV9MessagePanel extends DeviceSubPanel implements ErrorListener,WriteListener,DataChangeListener {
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

    boolean hasRead = false;
    String oldMin4mA = null;
    String oldMax20mA = null;
    String oldMinNTC = null;
    String oldMaxNTC = null;
    String oldMaxI1 = null;
    String oldMaxI2 = null;
    String oldMaxI3 = null;
    JCheckBox jCBMaxI1 = new JCheckBox();
    JCheckBox jCBMaxI2 = new JCheckBox();
    JCheckBox jCBMaxI3 = new JCheckBox();
    JCheckBox jCBOverNTC = new JCheckBox();
    JCheckBox jCBOvermA = new JCheckBox();
    JCheckBox jCBAnalog = new JCheckBox();
    JCheckBox jCBTimer = new JCheckBox();
    JCheckBox jCBUnderNTC = new JCheckBox();
    JCheckBox jCBUndermA = new JCheckBox();
    JCheckBox jCBInput1 = new JCheckBox();
    JCheckBox jCBInput2 = new JCheckBox();
    private JInfoPanel infoPanel;

    /**
     * Builds the GUI without a device, so no flags are loaded.
     */
    public SV9MessagePanel() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only stores the device; initComponents lays out the boxes and loads them.
     */
    public SV9MessagePanel(MainFrame frame, BasicMainPanel parent, SV9Device device) {
        super(frame,parent,device);
        this.device = device;
    }

    /**
     * jbInit runs before init so the boxes exist when init selects them; the listener is
     * registered even if either throws.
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
        return "Überwachung";
    }

    public void init() {
        this.invalidate();
        
        // A state of -1 leaves every box with its current selection.
        if (device.getStateStg()!=-1) {
            boolean[] f = readFlags(device.getStateStg());
            jCBMaxI1.setSelected(f[0]);
            jCBMaxI2.setSelected(f[1]);
            jCBMaxI3.setSelected(f[2]);
            jCBOverNTC.setSelected(f[3]);
            jCBUnderNTC.setSelected(f[4]);
            jCBOvermA.setSelected(f[5]);
            jCBUndermA.setSelected(f[6]);
            jCBInput1.setSelected(f[7]);
            jCBInput2.setSelected(f[8]);
            jCBAnalog.setSelected(f[12]);
            jCBTimer.setSelected(f[14]);
        }
        validate();
    }
    /**
     * Bits above 15 are ignored. For example, state 0x5001 gives true only at indexes 0, 12 and 14
     * (Max I1, Analogfehler, Fehler Uhr).
     */
    public boolean[] readFlags(int state) {
        boolean[] flags = new boolean[16];
        for (int n=0;n<16;n++) {
            // For n below 16, 1<<n is positive, so the masked value is either 0 or positive and
            // the > 0 test is reliable.
            if ((state & (1<<n)) > 0) flags[n] = true;
            else flags[n] = false;
        }
        return flags;
    }
    /**
     * Starts from 0, so clearing a box clears its bit, and bits 9 to 11, 13 and 15 are always 0 in
     * the stored word. Selecting Analogfehler and Max I1 gives 4096 | 1 = 4097. Exceptions are
     * only printed, so the write that follows still starts.
     */
    public void save() {
        try {
            int state = 0;
            if (jCBAnalog.isSelected()) state = state | (1<<12);
            if (jCBTimer.isSelected()) state = state | (1<<14);
            if (jCBMaxI1.isSelected()) state = state | (1);
            if (jCBMaxI2.isSelected()) state = state | (1<<1);
            if (jCBMaxI3.isSelected()) state = state | (1<<2);
            if (jCBOverNTC.isSelected()) state = state | (1<<3);
            if (jCBUnderNTC.isSelected()) state = state | (1<<4);
            if (jCBOvermA.isSelected()) state = state | (1<<5);
            if (jCBUndermA.isSelected()) state = state | (1<<6);
            if (jCBInput1.isSelected()) state = state | (1<<7);
            if (jCBInput2.isSelected()) state = state | (1<<8);

            device.setStateStg(state);
            
        } catch (Exception ex) {ex.printStackTrace();}
    }
    /**
     * Removes this panel as change listener from the device.
     */
    public void removeListener() {
        if (device != null) device.removeChangeListener(this);
    }
    public void dataChanged(Object o,int action) {
        // Only action 37 reloads the boxes; every call re-enables the surrounding panel.
        if (action == 37) init();
        panel.setActive();
        hasRead = true;
    }

    public void receive(byte data[]) {
        write(this, new String(data));
    }

    public void writeError(Object source, int sort, String text) {
        write(source, sort + " " + text);
    }
    public void write(Object source, String text) {
        // Drops messages from IPortReader sources; infoPanel already exists here because jbInit
        // creates it.
        if (!(source instanceof IPortReader)) infoPanel.write(text);
    }
    public void setInActive() {
         jBRead.setEnabled(false);
         jBWrite.setEnabled(false);
    }

    public void setActive() {
         jBRead.setEnabled(true);
         // Write is enabled only when Main.canWrite() allows it.
         jBWrite.setEnabled(Main.canWrite());
    }
    /**
     * jPanel3 has no layout manager, so the boxes and buttons are placed by the absolute
     * rectangles given here.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout2);
        jBRead.setBounds(new Rectangle(70, 220, 114, 19));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new SV9MessagePanel_jBRead_actionAdapter(this));
        jPanel3.setLayout(null);
        jPanel3.setMinimumSize(new Dimension(0, 200));
        this.setMinimumSize(new Dimension(200, 209));
        jBWrite.setBounds(new Rectangle(231, 220, 114, 19));
        jBWrite.setText(res.getString("schreiben"));
        jBWrite.addActionListener(new SV9MessagePanel_jBWrite_actionAdapter(this));
        
        jPanel3.setPreferredSize(new Dimension(0, 0));

        jCBMaxI1.setText("Max I1");
        jCBMaxI1.setBounds(new Rectangle(25, 25, 149, 16));
        jCBMaxI2.setText("Max I2");
        jCBMaxI2.setBounds(new Rectangle(25, 54, 149, 16));
        jCBMaxI3.setText("Max I3");
        jCBMaxI3.setBounds(new Rectangle(25, 85, 149, 16));
        jCBOverNTC.setText("Über Max NTC");
        jCBOverNTC.setBounds(new Rectangle(193, 126, 159, 17));
        jCBOvermA.setText("Über 20mA");
        jCBOvermA.setBounds(new Rectangle(193, 154, 159, 21));
        jCBAnalog.setText("Analogfehler");
        jCBAnalog.setBounds(new Rectangle(193, 25, 125, 16));
        jCBTimer.setText("Fehler Uhr");
        jCBTimer.setBounds(new Rectangle(193, 54, 112, 17));
        jCBUnderNTC.setText("Unter Min NTC");
        jCBUnderNTC.setBounds(new Rectangle(25, 126, 149, 17));
        jCBUndermA.setText("Unter 4mA");
        jCBUndermA.setBounds(new Rectangle(25, 154, 149, 21));
        jCBInput1.setText("Eingang 1");
        jCBInput1.setBounds(new Rectangle(353, 26, 109, 15));
        jCBInput2.setText("Eingang 2");
        jCBInput2.setBounds(new Rectangle(353, 54, 112, 17));
        
        jPanel3.add(jCBMaxI1, null);
        jPanel3.add(jCBMaxI2, null);
        jPanel3.add(jCBMaxI3, null);
        jPanel3.add(jBWrite, null);
        jPanel3.add(jBRead, null);
        // Added without a constraint, so BorderLayout puts the check box area in the center above
        // the info panel.
        this.add(jPanel3);
        jPanel3.add(jCBTimer, null);
        jPanel3.add(jCBOvermA, null);
        jPanel3.add(jCBOverNTC, null);
        jPanel3.add(jCBUnderNTC, null);
        jPanel3.add(jCBUndermA, null);
        jPanel3.add(jCBInput1, null);
        jPanel3.add(jCBInput2, null);
        jPanel3.add(jCBAnalog, null);
        this.add(getInfoPanel(),BorderLayout.SOUTH);
    }

    public void jBRead_actionPerformed(ActionEvent e) {
        panel.setInActive();
        SV9DiagReader reader = new SV9DiagReader(device);
        // The reader is a local variable, so this panel keeps no handle to stop it.
        BasicReader.startReader(this,this,reader);
    }

    /**
     * save sets no failure flag, so the writer always starts after it.
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        save();
        panel.setInActive();
        SV9StatusStgWriter paraWriter = new SV9StatusStgWriter(device);
        BasicReader.startReader(this,this,paraWriter);
    }
    protected JInfoPanel getInfoPanel() {
        if (infoPanel==null) {
            infoPanel = JInfoPanel.create();
            // Only the height of 90 counts, since the panel sits in the south region, which takes
            // the full width.
            infoPanel.setPreferredSize(new Dimension(0,90));
        }
        return infoPanel;
    }
}
