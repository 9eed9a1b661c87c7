/*
 * Shows seven parameter values of an SV9Device in text fields, reads them from the device and
 * writes edited ones back. init copies each ParaData string into a text field and into a matching
 * old... snapshot field. save compares each field with that snapshot and pushes only differing
 * text into the device's ParaData before SV9ParaWriter is started. The panel registers as a change
 * listener in initComponents and must be unregistered through removeListener. Messages go to a
 * lazily created info panel, except those whose source is an IPortReader.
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

/**
* Komponente für Parameterdaten
 */
public class ParaPanel
    extends DeviceSubPanel
    implements
        ErrorListener,
        WriteListener,
        DataChangeListener
{
    /**
     * Created by getInfoPanel; write reads this field directly, so it is only set once jbInit has
     * called getInfoPanel.
     */
    private JInfoPanel infoPanel;
    /**
     * Shared bundle supplying the "lesen" and "schreiben" button captions.
     */
    static ResourceBundle res = ResourceBundle.getBundle
                                ("res.Gui.Device.SV9.Res");
    MainFrame frame = null;
    SV9Device device = null;
    JButton jBRead = new JButton();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton jBWrite = new JButton();
    /**
     * Last reader or writer started, kept so jBCancel_actionPerformed can stop it; each stays null
     * until its button is first used.
     */
    SV9ParaReader paraReader = null;
    SV9ParaWriter paraWriter = null;
    /**
     * Set to true by dataChanged on every notification.
     */
    boolean hasRead = false;
    /**
     * Raised by save when a setter throws; jBWrite_actionPerformed checks it to skip starting the
     * writer.
     */
    private boolean saveFailed = false;
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    MyTextField jTFHystOn0 = new MyTextField();

    JLabel jLabel2 = new JLabel();
    MyTextField jTFHystOff0 = new MyTextField();

    JLabel jLabel3 = new JLabel();
    MyTextField jTFHystOn1 = new MyTextField();
    JLabel jLabel4 = new JLabel();
    MyTextField jTFHystOff1 = new MyTextField();

    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JLabel jLabel11 = new JLabel();
    MyTextField jTFSchwelle1 = new MyTextField();
    MyTextField jTFSchwelle2 = new MyTextField();
    MyTextField jTFSchwelle3 = new MyTextField();
    JLabel jLabel12 = new JLabel();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel14 = new JLabel();

    /**
     * Values last loaded by init; save compares the fields against these so untouched values are
     * not set again.
     */
    String oldHystOn0 = null;
    String oldHystOff0 = null;
    String oldHystOn1 = null;
    String oldHystOff1 = null;
    String oldSchwelle1 = null;
    String oldSchwelle2 = null;
    String oldSchwelle3 = null;


    /**
     * Builds the layout at once with no device, so init is never run and the fields stay empty.
     */
    public ParaPanel()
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
     * Defers building to initComponents and keeps an SV9Device-typed reference for the ParaData
     * lookups.
     */
    public ParaPanel(MainFrame frame, BasicMainPanel basicMainFrame, SV9Device device)
    {
        super(frame, basicMainFrame, device);
        this.device = device;
    }

    /**
     * Order matters: jbInit creates the components and the info panel, init fills them from the
     * device, then the listener is registered. If jbInit throws, the other two steps are skipped
     * and the exception is only printed.
     */
    public void initComponents()
    {
        try
        {
            jbInit();
            init();
            device.addChangeListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getPanelName()
    {
        return "Parameter";
    }

    /**
     * The invalidate/validate pair brackets the text updates so the layout is recomputed once
     * afterwards.
     */
    public void init()
    {
        invalidate();

        // These strings become the baseline for changed(), so calling init also discards any
        // knowledge of earlier edits.
        oldHystOn0 = device.getParaData(ParaData.HYST_ON_0).getStringValue();
        oldHystOff0 = device.getParaData(ParaData.HYST_OFF_0).getStringValue();
        oldHystOn1 = device.getParaData(ParaData.HYST_ON_1).getStringValue();
        oldHystOff1 = device.getParaData(ParaData.HYST_OFF_1).getStringValue();
        oldSchwelle1 = device.getParaData(ParaData.SCHWELLE_1).getStringValue();
        oldSchwelle2 = device.getParaData(ParaData.SCHWELLE_2).getStringValue();
        oldSchwelle3 = device.getParaData(ParaData.SCHWELLE_3).getStringValue();

        jTFHystOn0.setText(oldHystOn0);
        jTFHystOff0.setText(oldHystOff0);
        jTFHystOn1.setText(oldHystOn1);
        jTFHystOff1.setText(oldHystOff1);
        jTFSchwelle1.setText(oldSchwelle1);
        jTFSchwelle2.setText(oldSchwelle2);
        jTFSchwelle3.setText(oldSchwelle3);

        validate();
    }

    /**
     * Only updates the device model; the values reach the hardware when jBWrite_actionPerformed
     * starts SV9ParaWriter. The first exception stops the remaining fields, values already set
     * stay set, the error text is shown and saveFailed is raised.
     */
    public void save()
    {
        saveFailed = false;
        try
        {
            if (changed(jTFHystOn0.getText(), oldHystOn0))
                device.getParaData(ParaData.HYST_ON_0).setStringValue(jTFHystOn0.getText());
            if (changed(jTFHystOff0.getText(), oldHystOff0))
                device.getParaData(ParaData.HYST_OFF_0).setStringValue(jTFHystOff0.getText());
            if (changed(jTFHystOn1.getText(), oldHystOn1))
                device.getParaData(ParaData.HYST_ON_1).setStringValue(jTFHystOn1.getText());
            if (changed(jTFHystOff1.getText(), oldHystOff1))
                device.getParaData(ParaData.HYST_OFF_1).setStringValue(jTFHystOff1.getText());
            if (changed(jTFSchwelle1.getText(), oldSchwelle1))
                device.getParaData(ParaData.SCHWELLE_1).setStringValue(jTFSchwelle1.getText());
            if (changed(jTFSchwelle2.getText(), oldSchwelle2))
                device.getParaData(ParaData.SCHWELLE_2).setStringValue(jTFSchwelle2.getText());
            if (changed(jTFSchwelle3.getText(), oldSchwelle3))
                device.getParaData(ParaData.SCHWELLE_3).setStringValue(jTFSchwelle3.getText());

        }
        catch(Exception e)
        {
            e.printStackTrace();
            saveFailed = true;
            getInfoPanel().write(e.toString());
        }
    }

    /**
     * Exact comparison: "12" against "12" gives false, while "12 " against "12" gives true because
     * whitespace counts. If either side is null the field is treated as changed and always
     * written.
     */
    private boolean changed(String newValue, String oldValue)
    {
        if (newValue == null || oldValue == null)
            return true;
        if (newValue.equals(oldValue))
            return false;
        return true;
    }

    /**
     * Must be called when the panel is discarded, otherwise the device keeps notifying it.
     */
    public void removeListener()
    {
        if (device != null)
            device.removeChangeListener(this);
    }

    /**
     * Any event re-enables reading and reactivates the surrounding panel. Only event 30 reloads
     * the fields and snapshot; other events leave unsaved edits in place.
     */
    public void dataChanged(Object source, int event)
    {
        if (event == 30)
            init();
        jBRead.setEnabled(true);
        panel.setActive();
        hasRead = true;
    }

    /**
     * Converts the bytes with the platform default charset and passes this as source, so the text
     * is always shown.
     */
    public void receive(byte[] b)
    {
        write(this, new String(b));
    }

    /**
     * The code is prefixed to the text, e.g. code 5 with "timeout" becomes "5 timeout".
     */
    public void writeError(Object source, int errorcode, String text)
    {
        write(source, errorcode + " " + text);
    }

    /**
     * Messages whose source is an IPortReader are suppressed; all others are appended to the info
     * panel.
     */
    public void write(Object source, String text)
    {
        if (!(source instanceof IPortReader))
            infoPanel.write(text);
    }

    public void setInActive()
    {
        jBRead.setEnabled(false);
        jBWrite.setEnabled(false);
    }

    /**
     * Reading is always re-enabled, writing only when Main.canWrite() returns true.
     */
    public void setActive()
    {
        jBRead.setEnabled(true);
        jBWrite.setEnabled(Main.canWrite());
    }

    /**
     * jPanel3 has a null layout, so every label, field and button is placed by its pixel
     * Rectangle; moving a control means editing its bounds. The info panel sits in jPanel1 at
     * SOUTH with a preferred height of 100.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout2);
        jBRead.setBounds(new Rectangle(105, 219, 114, 19));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new ParaPanel_jBRead_actionAdapter(this));
        jPanel3.setLayout(null);
        this.setMinimumSize(new Dimension(200, 209));
        jBWrite.setBounds(new Rectangle(264, 219, 114, 19));
        jBWrite.setText(res.getString("schreiben"));
        jBWrite.addActionListener(new ParaPanel_jBWrite_actionAdapter(this));
        jPanel3.setPreferredSize(new Dimension(0, 0));
        jPanel1.setBounds(new Rectangle(156, 257, 10, 10));
        jPanel1.setLayout(new BorderLayout());
        jPanel1.setPreferredSize(new Dimension(0, 100));
        jLabel1.setText("HystOn[0]:");
        jLabel1.setBounds(new Rectangle(21, 20, 75, 20));
        jTFHystOn0.setBounds(new Rectangle(106, 20, 96, 20));
        jLabel2.setText("HystOff[0]:");
        jLabel2.setBounds(new Rectangle(20, 49, 75, 20));
        jTFHystOff0.setBounds(new Rectangle(106, 49, 97, 20));
        jLabel3.setText("HystOn[1]:");
        jLabel3.setBounds(new Rectangle(19, 82, 75, 20));
        jTFHystOn1.setBounds(new Rectangle(106, 82, 97, 20));
        jLabel4.setText("HystOff[1]:");
        jLabel4.setBounds(new Rectangle(19, 111, 75, 20));
        jTFHystOff1.setBounds(new Rectangle(106, 111, 98, 20));
        jLabel5.setText("Sek.");
        jLabel5.setBounds(new Rectangle(209, 20, 39, 20));
        jLabel6.setText("Sek.");
        jLabel6.setBounds(new Rectangle(209, 49, 33, 20));
        jLabel7.setText("Sek.");
        jLabel7.setBounds(new Rectangle(209, 82, 33, 20));
        jLabel8.setText("Sek.");
        jLabel8.setBounds(new Rectangle(209, 111, 33, 20));
        jLabel9.setText("Schwelle1:");
        jLabel9.setBounds(new Rectangle(265, 21, 73, 19));
        jLabel10.setText("Schwelle2:");
        jLabel10.setBounds(new Rectangle(265, 49, 72, 19));
        jLabel11.setText("Schwelle3:");
        jLabel11.setBounds(new Rectangle(265, 82, 67, 19));
        jTFSchwelle1.setBounds(new Rectangle(348, 21, 83, 20));
        jTFSchwelle2.setBounds(new Rectangle(348, 49, 82, 19));
        jTFSchwelle3.setBounds(new Rectangle(348, 82, 81, 19));
        jLabel12.setText("V");
        jLabel12.setBounds(new Rectangle(441, 21, 34, 18));
        jLabel13.setText("V");
        jLabel13.setBounds(new Rectangle(441, 49, 34, 18));
        jLabel14.setText("V");
        jLabel14.setBounds(new Rectangle(441, 83, 34, 18));
        jPanel3.add(jLabel1, null);
        jPanel3.add(jLabel2, null);
        jPanel3.add(jTFHystOff0, null);
        jPanel3.add(jLabel3, null);
        jPanel3.add(jTFHystOn1, null);
        jPanel3.add(jLabel4, null);
        jPanel3.add(jTFHystOff1, null);
        jPanel3.add(jLabel6, null);
        jPanel3.add(jLabel7, null);
        jPanel3.add(jLabel8, null);
        jPanel3.add(jTFHystOn0, null);
        jPanel3.add(jLabel5, null);
        jPanel3.add(jLabel10, null);
        jPanel3.add(jLabel11, null);
        jPanel3.add(jTFSchwelle2, null);
        jPanel3.add(jTFSchwelle3, null);
        jPanel3.add(jLabel9, null);
        jPanel3.add(jTFSchwelle1, null);
        jPanel3.add(jLabel12, null);
        jPanel3.add(jLabel13, null);
        jPanel3.add(jLabel14, null);
        jPanel3.add(jBRead, null);
        jPanel3.add(jBWrite, null);

        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
        // With BorderLayout a null constraint places jPanel3 in the centre.
        this.add(jPanel3, null);
    }

    /**
     * Deactivates the surrounding panel before the reader starts; dataChanged reactivates it.
     */
    public void jBRead_actionPerformed(ActionEvent e)
    {
        panel.setInActive();
        paraReader = new SV9ParaReader(device);
        BasicReader.startReader(this, this, paraReader);
    }

    /**
     * save runs first so the writer sends the edited values. If save failed, the panel is
     * reactivated and no writer is started.
     */
    public void jBWrite_actionPerformed(ActionEvent e)
    {
        panel.setInActive();
        save();
        if (saveFailed)
        {
            panel.setActive();
            return;
        }
        paraWriter = new SV9ParaWriter(device);
        BasicReader.startReader(this, this, paraWriter);
    }

    /**
     * Stops whichever reader or writer has been created; both fields keep their last instance, so
     * both may be stopped.
     */
    public void jBCancel_actionPerformed(ActionEvent e)
    {
        if (paraReader != null)
            paraReader.stopIt();
        if (paraWriter != null)
            paraWriter.stopIt();
        panel.setActive();
    }

    /**
     * Creates the info panel once, so jbInit and every later caller share the same instance.
     */
    protected JInfoPanel getInfoPanel()
    {
        if (infoPanel == null)
            infoPanel = JInfoPanel.create();

        return infoPanel;
    }
}
