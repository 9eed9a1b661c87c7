/*
 * A modal dialog showing a device's live readings, with a ChartPanel on the left of a split pane
 * and a ValuePanel on the right. The constructor registers the dialog as change listener, builds
 * both panels, and starts a background thread. That thread calls read after one second and then
 * every five seconds while active is set. Each read starts a fresh reader, a demo one or a real
 * one, and this dialog receives its errors and messages. Those appear in the chart panel's text
 * area, along with the sync state of each online value, and closing the window clears active and
 * notifies the owning panel.
 */
package torronex.Gui.Device.OptoLog.Online;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OnlineValue;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogDemoOnlineReader;
import torronex.Device.OptoLog.Reader.OptoLogOnlineReader;
import torronex.Gui.Device.OptoLog.OptoLogOnlinePanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class OptoLogOnlineFrame extends JDialog implements DataChangeListener, ErrorListener, WriteListener {
    private static final long serialVersionUID = 857632474800381998L;
    BorderLayout borderLayout1 = new BorderLayout();
    OptoLogDevice device = null;
    JSplitPane jSplitPane1 = new JSplitPane();
    JPanel jPChartMain = new JPanel();
    JPanel jPDataMain = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    ChartPanel chartPanel = null;
    ValuePanel valuePanel = null;
    boolean isReceived = false;
    boolean active = true;
    boolean demoMode = false;
    OptoLogOnlinePanel optoLogOnlinePanel = null;
    MainFrame frame = null;

    public OptoLogOnlineFrame() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public OptoLogOnlineFrame(MainFrame frame, OptoLogDevice device) {
        // Passing true makes the dialog modal; main passes null as owner.
        super(frame, true);

        try {
            this.device = device;
            device.addChangeListener(this);
            jbInit();
            init();
            // polls the device until the dialog is closed
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1000);  // warten, 1 sek.

                        // active is checked only between sleeps, so the thread ends up to five
                        // seconds after the window closes.
                        while (active) {
                            read();
                            sleep(5000);
                        }
                    } catch (InterruptedException e) {
                    }

                }
            };
            t.start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setOptoLogOnlinePanel(OptoLogOnlinePanel optoLogOnlinePanel) {
        this.optoLogOnlinePanel = optoLogOnlinePanel;
    }

    public void setInDemoMode(){
        demoMode = true;
    }
    
    /**
     * Starts one reading pass, creating a new reader on every call. In demo mode it first sets the
     * max value in the system parameters to 200. It then wires this dialog as the device's error
     * and write listener before starting the demo reader itself. Otherwise the reader goes through
     * BasicReader.startReader with this dialog passed twice.
     */
    public void read() {
        isReceived = false;
        if(demoMode)   {
            device.getSysPara().setMaxValue1(200);
            OptoLogDemoOnlineReader reader = new OptoLogDemoOnlineReader(device);
            device.setErrorListener(this);
            device.setWriteListener(this);
            reader.start();
        }
        else{
            OptoLogOnlineReader reader = new OptoLogOnlineReader(device);
            
            BasicReader.startReader(this, this, reader);
        }
    }


    /**
     * Both this dialog and its ChartPanel listen to the same device, so each online value also
     * updates the chart; here only the sync state is shown as text.
     */
    @Override
    public void dataChanged(Object source, int type) {
        isReceived = true;
        // type 31: new online value available
        if (type == OptoLogDevice.CHANGE_ONLINEVALUE) {
            OnlineValue v = device.getOnlineValue();
            chartPanel.setText("Sync:" + v.getStateSync());

        }
    }

    /**
     * Must follow jbInit, which sets the BorderLayouts the panels are added into.
     */
    public void init() {
        chartPanel = new ChartPanel(device);
        valuePanel = new ValuePanel(device);
        jPChartMain.invalidate();
        jPDataMain.invalidate();
        jPChartMain.add(chartPanel, BorderLayout.CENTER);
        jPDataMain.add(valuePanel, BorderLayout.CENTER);
        jPChartMain.validate();
        jPDataMain.validate();
    }


    private void jbInit() throws Exception {
        this.getContentPane().setLayout(borderLayout1);
        jPChartMain.setLayout(borderLayout2);
        jPDataMain.setLayout(borderLayout3);
        jSplitPane1.setDividerSize(1);
        this.addWindowListener(new OptoLogOnlineFrame_this_windowAdapter(this));
        this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(jPChartMain, JSplitPane.LEFT);
        jSplitPane1.add(jPDataMain, JSplitPane.RIGHT);
        // The chart side starts 500 pixels wide, behind a one-pixel divider.
        jSplitPane1.setDividerLocation(500);
    }

    @Override
    public void writeError(Object source, int type, String text) {
        chartPanel.setText(text);
    }

    @Override
    public void write(Object source, String text) {
        // Messages whose source is an IPortReader are not shown; all others go to the chart
        // panel's text area.
        if (!(source instanceof IPortReader))
            chartPanel.setText(text);
    }

    /**
     * Uses the first listed device whose type is 9 and opens the dialog without an owner.
     */
    public static void main(String[] args) {

        OptoLogDevice device = null;
        for (BasicDevice d : BasicDevice.list()) {
          if (d.getDeviceType() == 9) {
            device = (OptoLogDevice) d;
            break;
          }
        }
        OptoLogOnlineFrame mainFrame = new OptoLogOnlineFrame(null, device);

        mainFrame.setTitle("Online");
        mainFrame.pack();
        mainFrame.setBounds(100, 50, 750, 600);
        mainFrame.setVisible(true);
    }

    /**
     * Stops the polling loop and, if an owning panel was set, calls its onlineReady.
     */
    public void this_windowClosing(WindowEvent e) {
        active = false;
        if(optoLogOnlinePanel != null)
            optoLogOnlinePanel.onlineReady();
    }
}
