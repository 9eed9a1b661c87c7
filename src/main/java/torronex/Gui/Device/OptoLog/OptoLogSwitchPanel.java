/*
 * A Swing sub-panel for an OptoLog device lets the user pick a date range and read switch records,
 * showing them in a grid above a log pane. The read button starts a background thread that first
 * runs a load-name reader, then polls a volatile flag. dataChanged sets that flag when the device
 * reports code 33, and only after that is the switch read requested. Device change notifications
 * rebuild the grid from the device, and reader output and errors are echoed into the info panel
 * unless they come from an IPortReader. The three-argument constructor leaves the UI unbuilt, so
 * initComponents must run before use, and removeListener undoes its device registration.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogLoadNameReader;
import torronex.Device.OptoLog.SwitchData;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.OptoLog.Load.LoadDialog;
import torronex.Gui.Device.OptoLog.Switch.SwitchGridTable;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.text.DateFormatter;

public class OptoLogSwitchPanel extends DeviceSubPanel implements ErrorListener, WriteListener, ReceiveListener, DataChangeListener
{
    private JInfoPanel infoPanel;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
    MainFrame frame = null;
    OptoLogDevice device = null;
    SwitchGridTable jTable1 = new SwitchGridTable();
    JButton jBRead = new JButton();
    ArrayList<SwitchData> list = new ArrayList<SwitchData>();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JSplitPane jSplitPane1 = new JSplitPane();
    BorderLayout borderLayout4 = new BorderLayout();
    /**
     * These are placeholders only: initComponents replaces both date fields with formatter-backed
     * ones before jbInit adds them to the layout.
     */
    JFormattedTextField jFTFrom = new JFormattedTextField();
    JFormattedTextField jFTTill = new JFormattedTextField();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();

    /**
     * This builds only the layout, with no device stored and no change listener registered.
     */
    public OptoLogSwitchPanel()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This stores the frame and device but builds no components, so initComponents must be called
     * afterwards.
     */
    public OptoLogSwitchPanel(MainFrame frame,BasicMainPanel panel,OptoLogDevice device)
    {
        super(frame,panel,device);
        this.frame = frame;
        this.device = device;
    }

    public void initComponents()
    {
        // The fields are swapped before jbInit runs, so the components that get laid out are the
        // ones that parse and show dd.MM.yyyy; both share one formatter.
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        DateFormatter df = new DateFormatter(format);
        jFTFrom = new JFormattedTextField(df);
        jFTTill = new JFormattedTextField(df);
        try
        {
            jbInit();
            initTime();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The listener is registered last, and dataChanged then drives table rebuilds and the
        // load-name flag until removeListener is called.
        device.addChangeListener(this);
    }

    public String getPanelName()
    {
        return res.getString("schalthandlungen");
    }

    public void initTime()
    {
        // The range defaults to yesterday's midnight up to today's midnight: on day D at 14:30,
        // From becomes D-1 00:00 and Till becomes D 00:00.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        jFTFrom.setValue(cal.getTime());
        cal.add(Calendar.DAY_OF_YEAR, 1);
        jFTTill.setValue(cal.getTime());
        validate();
    }

    public void init()
    {
    }

    public void save()
    {
    }

    public void removeListener()
    {

        if(device != null)
            device.removeChangeListener(this);
    }

    /**
     * Any notification first reactivates the panel. Codes 29 and 30 rebuild the grid, and 33 also
     * sets the flag the read thread polls before rebuilding.
     */
    public void dataChanged(Object source, int action)
    {
        panel.setActive();
        switch(action)
        {
            case 29:
            case 30:
            {
                init();
                createTable();
                break;
            }
            case 33:
            {
                loadNameReceived = true;
                createTable();
            }
        }
    }

    protected void createTable()
    {

        // Invalidate, replace, then validate, so the BorderLayout recomputes around the new table
        // built from the device's current data.
        jPanel2.invalidate();
        jPanel2.remove(jTable1);
        jTable1 = new SwitchGridTable(device);
        jPanel2.add(jTable1, java.awt.BorderLayout.CENTER);
        jPanel2.validate();
        jBRead.setEnabled(true);
    }

    public void receive(byte[] data)
    {
        // The bytes are decoded with the platform default charset.
        write(this, new String(data));
    }

    public void writeError(Object source, int p, String errorInfo)
    {
        write(this, "" + p + " " + errorInfo + "\r\n");
    }

    public void write(Object source, String info)
    {
        // Output whose source is an IPortReader is dropped; everything else goes to the info
        // panel.
        if(!(source instanceof IPortReader))
            infoPanel.write(info);
    }

    public void setInActive()
    {
        jBRead.setEnabled(false);
    }

    public void setActive()
    {
        jBRead.setEnabled(true);
    }

    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout4);
        jBRead.setBounds(new Rectangle(307, 7, 121, 19));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new MSLSwitchPanel_jBRead_actionAdapter(this));
        // A null layout makes the fixed bounds given to the labels, fields and buttons apply
        // exactly as set.
        jPanel1.setLayout(null);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setPreferredSize(new Dimension(1, 29));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(borderLayout1);
        jPanel3.setLayout(borderLayout2);
        jPanel4.setLayout(borderLayout3);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.addComponentListener(new torronex.Gui.Device.OptoLog.OptoLogSwitchPanel_this_componentAdapter(this));
        jLabel1.setText(res.getString("von"));
        jLabel1.setBounds(new Rectangle(5, 9, 22, 14));
        jLabel2.setText(res.getString("bis"));
        jLabel2.setBounds(new Rectangle(160, 8, 28, 16));
        jBChart.setBounds(new Rectangle(469, 8, 121, 19));
        jBChart.setText("Chart");
        jBChart.addActionListener(new torronex.Gui.Device.OptoLog.OptoLogSwitchPanel_jBChart_actionAdapter(this));
        jFTTill.setBounds(new Rectangle(191, 7, 96, 18));
        jFTFrom.setBounds(new Rectangle(47, 7, 96, 18));
        jPanel4.add(jPanel1, BorderLayout.NORTH);
        jPanel2.add(jTable1, java.awt.BorderLayout.CENTER);
        this.add(jSplitPane1,  BorderLayout.CENTER);
        jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
        infoPanel = JInfoPanel.create();
        jPanel3.add(infoPanel, BorderLayout.CENTER);
        jSplitPane1.add(jPanel4, JSplitPane.TOP);
        jPanel4.add(jPanel2, java.awt.BorderLayout.CENTER);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jBRead, null);
        jPanel1.add(jBChart, null);
        jPanel1.add(jFTFrom, null);
        jPanel1.add(jFTTill, null);
        // This is the initial divider position in pixels; later resizes switch it to a proportion.
        jSplitPane1.setDividerLocation(400);
    }
    /**
     * dataChanged writes this flag and the background read thread polls it, so volatile makes the
     * write visible to the polling loop.
     */
    volatile boolean loadNameReceived = false;
    JButton jBChart = new JButton();

    /**
     * Reads the load names, then the switch data, on a thread of its own, so the event thread stays
     * free while it waits for the load names.
     */
    public void jBRead_actionPerformed(ActionEvent e)
    {

        // Both fields must hold a Date, because the cast and getTime need one; the values are
        // captured as final epoch milliseconds for the worker thread.
        java.util.Date date = null;
        date = (java.util.Date) jFTFrom.getValue();
        final long from = date.getTime();
        date = (java.util.Date) jFTTill.getValue();
        final long till = date.getTime();
        new Thread()
        {
            // The flag is cleared before the reader starts, so a true left over from an earlier
            // read cannot skip the wait.
            public void run()
            {
        // loadname muss evtl. eingelesen werden
        loadNameReceived = false;
        // einlesen der loadnames
        OptoLogLoadNameReader reader = new OptoLogLoadNameReader(device);
        BasicReader.startReader(OptoLogSwitchPanel.this, OptoLogSwitchPanel.this, reader);
        // auf datenempfang warten
        int count = 0;
        // The loop polls once a second at most ten times, giving up after about ten seconds; an
        // interrupt only cuts one sleep short.
        while((!loadNameReceived) && (count++ < 10))
        {
            try
            {
                Thread.currentThread().sleep(1000);
            }
            catch(java.lang.InterruptedException ex)
            {
            }
        }
        // On success the switch read starts and the panel is set inactive; on timeout an error is
        // logged and the panel is reactivated.
        if(loadNameReceived)
        {
            device.readSwitch(OptoLogSwitchPanel.this, OptoLogSwitchPanel.this, from, till);
            panel.setInActive();
        }
        else
        {
            write(OptoLogSwitchPanel.this, "Read Error\r\n");
            panel.setActive();
        }
            }
        }.start();
    }

    public void this_componentResized(ComponentEvent e)
    {

        // A value of 0.8 puts the divider at 80 percent of the split height, giving the table most
        // of the room.
        jSplitPane1.setDividerLocation(0.8);
    }

    public void jBChart_actionPerformed(ActionEvent e)
    {

        LoadDialog dlg = new LoadDialog(frame, device);
        dlg.pack();
        // The dialog is offset 100 right and 50 down from the frame, and setBounds replaces the
        // size pack chose with 700 by 600.
        int x = frame.getX() + 100;
        int y = frame.getY() + 50;
        dlg.setBounds(x, y, 700, 600);
        dlg.setVisible(true);
    }
}
