/*
 * Shows four device timeouts (start, data, max and update) as integer fields with millisecond
 * labels and writes them back to the device. The three-argument constructor only stores the
 * device. initComponents then lays out the absolutely positioned widgets, copies the device values
 * into the fields and registers the panel as change listener, in that order. Every dataChanged
 * callback reloads all four fields from the device, while save pushes the field contents into the
 * device setters. removeListener undoes the registration.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.MSL2.MSL2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MSL2TimeOutPanel extends DeviceSubPanel
                           implements DataChangeListener,ErrorListener,WriteListener,ReceiveListener
{
    private JLabel msLabel_3;
    private JLabel msLabel_2;
    private JLabel msLabel_1;
    private JLabel msLabel;
    static ResourceBundle res;
    static {res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");};
    MSL2Device device=null;
    /**
     * Only runs the layout. device stays null here, and init and save dereference it, so they need
     * a panel built with the three-argument constructor.
     */
    public MSL2TimeOutPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Builds no widgets; initComponents must be called afterwards to add them and load their
     * values.
     */
    public MSL2TimeOutPanel(MainFrame m,BasicMainPanel p,MSL2Device dev)
    {
        super(m,p,dev);
            device=dev;
    }
    public void initComponents()
    {
        try
        {
            titledBorder1.setTitle("Timeout Einstellungen");
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            jbInit();
            init();
            // The listener is added after jbInit and init, so change callbacks from this device
            // refresh fields that already exist and hold values.
            device.addChangeListener(this);
            

        }
        catch(Exception e)
        {
            // A failure in layout or loading is only printed. The listener is then not registered,
            // so the panel will not follow later device changes.
            e.printStackTrace();
        }
    }
    public String getPanelName()
    {
        return "Timeout";
    }
    private void jbInit() throws Exception
    {
        // Null layout: every component is placed by the absolute bounds below. Rows sit 30 pixels
        // apart at y 41, 71, 101 and 131, with labels at x 12, fields at x 115 and the ms labels
        // at x 201.
        this.setLayout(null);
        this.jPanel1.setLayout(null);
        this.jPanel1.setBorder(titledBorder1);
        this.jPanel1.setBounds(new Rectangle(22, 36, 347, 293)); 
        this.jLNr1.setText("Start: ");
        this.jLNr1.setBounds(new Rectangle(12, 41, 84, 21)); 
        this.jLNr2.setText("Daten:");
        this.jLNr2.setBounds(new Rectangle(12, 71, 97, 21)); 
        this.jLNr3.setText("Max:");
        this.jLNr3.setBounds(new Rectangle(12, 101, 97, 21)); 
        this.jLNr4.setText("Update:");
        this.jLNr4.setBounds(new Rectangle(12, 131, 97, 21)); 
        this.jTFUpdateTimeOut.setBounds(new Rectangle(115, 131, 71, 21)); 
        this.jTFMaxTimeOut.setBounds(new Rectangle(115, 101, 71, 21)); 
        this.jTFDataTimeOut.setBounds(new Rectangle(115, 71, 71, 21)); 
        this.jTFStartTimeOut.setBounds(new Rectangle(115, 41, 71, 21)); 
        this.add(jPanel1, null);
        this.jPanel1.add(jTFStartTimeOut);
        this.jPanel1.add(jTFDataTimeOut);
        this.jPanel1.add(jTFMaxTimeOut);
        this.jPanel1.add(jTFUpdateTimeOut);
        this.jPanel1.add(jLNr4);
        this.jPanel1.add(jLNr3);
        this.jPanel1.add(jLNr2);
        this.jPanel1.add(jLNr1);
        // The ms labels come from lazy getters, so they are created once and reused.
        this.jPanel1.add(getMsLabel());
        this.jPanel1.add(getMsLabel_1());
        this.jPanel1.add(getMsLabel_2());
        this.jPanel1.add(getMsLabel_3());
    }
    public void init()
    {
        jTFStartTimeOut.setValue((int)device.getStartTimeOut());
        jTFDataTimeOut.setValue((int)device.getDataTimeOut());
        jTFMaxTimeOut.setValue((int)device.getMaxTimeOut());
        jTFUpdateTimeOut.setValue((int)device.getUpdateTimeOut());
        validate();   
    }
    public void save()
    {
        device.setStartTimeOut(jTFStartTimeOut.getInt());
        device.setDataTimeOut(jTFDataTimeOut.getInt());
        device.setMaxTimeOut(jTFMaxTimeOut.getInt());
        device.setUpdateTimeOut(jTFUpdateTimeOut.getInt());   
    }
    public void removeListener()
    {
        // Guard for panels built with the no-argument constructor, where device is null.
        if(device!=null)
        {
            device.removeChangeListener(this);
        }
    }
    /**
     * Synchronized on the panel. It reacts to every change type, not only timeout changes, by
     * setting isReceived and reloading all four fields from the device.
     */
    synchronized public void dataChanged(Object source,int type)
    {
       isReceived=true;
       init();
       // invalidate followed by validate makes the container recompute its layout after init has
       // changed the field contents.
       invalidate();
       validate();
    }
    public void write(Object source,String text)
    {
    }
    public void writeError(Object source,int type,String text)
    {
        // write is empty in this class, so an error only re-enables the main panel and the message
        // text is not shown.
        write(source,text);
        panel.setActive();
    }
    public void receive(byte[] b)
    {
        try
        {
            // Only a null buffer counts as an error; any non-null data, even an empty array, is
            // ignored.
            if(b==null)
            {
                writeError(this, 0, "no data");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Empty: this panel does not enable or disable any of its own controls when the main panel
     * changes state.
     */
    public void setInActive()
    {    
    }
    public void setActive()
    {
    }
    int toogle=0;
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    JLabel jLNr1 = new JLabel();
    JLabel jLNr2 = new JLabel();
    JLabel jLNr3 = new JLabel();
    JLabel jLNr4 = new JLabel();
    /**
     * Set by dataChanged and never reset in this class, so it only tells whether at least one
     * device change has arrived.
     */
    public boolean isReceived=false;
    RTIntField jTFStartTimeOut = new RTIntField(0,99999999);
    RTIntField jTFDataTimeOut = new RTIntField(0,99999999);
    RTIntField jTFMaxTimeOut = new RTIntField(0,99999999);
    RTIntField jTFUpdateTimeOut= new RTIntField(0,99999999);
    /**
     * Created on first call and then cached. Each ms label sits 3 pixels below its row (44 against
     * 41 here), because it is 14 pixels high next to the 21-pixel fields.
     */
    protected JLabel getMsLabel() {
        if (msLabel == null) {
            msLabel = new JLabel();
            msLabel.setText("ms");
            msLabel.setBounds(201, 44, 54, 14);
        }
        return msLabel;
    }
    protected JLabel getMsLabel_1() {
        if (msLabel_1 == null) {
            msLabel_1 = new JLabel();
            msLabel_1.setText("ms");
            msLabel_1.setBounds(201, 74, 54, 14);
        }
        return msLabel_1;
    }
    protected JLabel getMsLabel_2() {
        if (msLabel_2 == null) {
            msLabel_2 = new JLabel();
            msLabel_2.setText("ms");
            msLabel_2.setBounds(201, 104, 54, 14);
        }
        return msLabel_2;
    }
    protected JLabel getMsLabel_3() {
        if (msLabel_3 == null) {
            msLabel_3 = new JLabel();
            msLabel_3.setText("ms");
            msLabel_3.setBounds(201, 134, 54, 14);
        }
        return msLabel_3;
    }
}
