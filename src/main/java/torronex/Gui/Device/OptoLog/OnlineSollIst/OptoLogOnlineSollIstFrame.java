/*
 * Modal dialog that shows a chart panel on the left and a value panel on the right in a split pane
 * for one OptoLog device, and polls that device's meter counts. A background thread calls read
 * once per second. Each read starts an OptoLogMeterCountReader through BasicReader with this
 * dialog as listener. The resulting change notification updates the status text, while
 * ChartSollIstPanel, registered on the same device, draws the values. Closing the window clears
 * active, which ends the polling loop, and notifies the owning panel if one was set.
 */
package torronex.Gui.Device.OptoLog.OnlineSollIst;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogMeterCountReader;
import torronex.Gui.Device.OptoLog.OptoLogOnlineSollIstPanel;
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

public class OptoLogOnlineSollIstFrame extends JDialog implements DataChangeListener,ErrorListener,WriteListener{
  private static final long serialVersionUID = 857632474800381998L;
	BorderLayout borderLayout1 = new BorderLayout();
	OptoLogDevice device = null;
  JSplitPane jSplitPane1 = new JSplitPane();
  JPanel jPChartMain = new JPanel();
  JPanel jPDataMain = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  ChartSollIstPanel chartPanel = null;
  ValueSollIstPanel valuePanel = null;
	boolean isReceived = false;
	boolean active = true;
	OptoLogOnlineSollIstPanel optoLogOnlineSollIstPanel = null;
  MainFrame frame = null;

  /**
   * Builds only the layout; no device is attached and no polling starts.
   */
  public OptoLogOnlineSollIstFrame() {
    try {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public OptoLogOnlineSollIstFrame(MainFrame frame,OptoLogDevice device) {
    super(frame,true);
    try {
    	this.device = device;
      device.addChangeListener(this);
      jbInit();
      init();
      // polls the meter counts once per second until the dialog is closed
      Thread t = new Thread(){
    	  public void run(){
    	  	try{
    	  		sleep(1000L);
    	  		// active is checked on each pass, so the loop ends within about a second after
    	  		// closing; an interrupt also ends it.
    	  		while(active){
    	  			read();
    	  			sleep(1000L);
    	  		}
    	  	}
    	  	catch (InterruptedException ie){}
    	  }
      };
      t.start();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void setOptoLogOnlineSollIstPanel(OptoLogOnlineSollIstPanel optoLogOnlineSollIstPanel){
  	this.optoLogOnlineSollIstPanel = optoLogOnlineSollIstPanel;
  }

  public void read(){
  	// Cleared before each request and set again by dataChanged, so it shows whether a notification
  	// arrived since the last read.
  	isReceived = false;
  	OptoLogMeterCountReader reader = new OptoLogMeterCountReader(device);
   	BasicReader.startReader(this, this, reader);
  }
  
  public void dataChanged(Object source, int type) {
		isReceived = true;
	  // 20: new online meter data
	  if(type == OptoLogDevice.CHANGE_METERCOUNT){
    	device.getOnlineValue();
	    // Only the status line is updated here; charting happens in ChartSollIstPanel's own
	    // listener on the same device.
	    chartPanel.setText("MeterCount:ok");
	  }
	}
  
  public void init(){
		chartPanel = new ChartSollIstPanel(device);
		valuePanel = new ValueSollIstPanel(device);
    jPChartMain.invalidate();
    jPDataMain.invalidate();
    jPChartMain.add(chartPanel,BorderLayout.CENTER);
    jPDataMain.add(valuePanel,BorderLayout.CENTER);
    jPChartMain.validate();
    jPDataMain.validate();
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(borderLayout1);
    jPChartMain.setLayout(borderLayout2);
    jPDataMain.setLayout(borderLayout3);
    jSplitPane1.setDividerSize(1);
    this.addWindowListener(new OptoLogOnlineSollIstFrame_this_windowAdapter(this));
    this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jPChartMain, JSplitPane.LEFT);
    jSplitPane1.add(jPDataMain, JSplitPane.RIGHT);
    jSplitPane1.setDividerLocation(500);
  }
  
	public void writeError(Object source, int port, String errorString) {
		chartPanel.setText(errorString);		
	}
					
	public void write(Object source, String text) {
  	// Text from port readers is not shown; writes from any other source go to the status area.
  	if(!(source instanceof IPortReader))
  		chartPanel.setText(text);
	}

  public static void main(String[] args) {
  	OptoLogDevice device = null;
  	// Takes the first listed device of that type; if none matches, device stays null.
  	for(BasicDevice d:BasicDevice.list()){
			// 9: OptoLog device type
			if(d.getDeviceType() == 9){
				device = (OptoLogDevice)d;
				break;
			}			
		}
    OptoLogOnlineSollIstFrame mainFrame = new OptoLogOnlineSollIstFrame(null,device);
    mainFrame.setTitle("Online-Soll/Ist");
    mainFrame.pack();
    mainFrame.setBounds(100,50,750,600);
    mainFrame.setVisible(true);
  }

  public void this_windowClosing(WindowEvent e) {
    // Stops the polling loop after its current sleep; onlineReady is called only when an owning
    // panel was set.
    active = false;
    if(optoLogOnlineSollIstPanel != null)
    	optoLogOnlineSollIstPanel.onlineReady();
  }
  
}
