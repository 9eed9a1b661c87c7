/*
 * Shows a live power chart above a read-only status text area for one OptoLog device. The panel
 * registers itself as a change listener on the device. On each meter-count change it turns the
 * count into a momentary power value, pushes that and the device's current maximum to the chart,
 * then advances the chart's sample counter. The enclosing dialog writes status and error text into
 * the text area through setText.
 */
package torronex.Gui.Device.OptoLog.OnlineSollIst;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Common.MyTextArea;
import torronex.Tools.DataChangeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ChartSollIstPanel extends JPanel implements DataChangeListener{
	private static final long serialVersionUID = -2408196745111093168L;
	BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPMain = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPInfo = new JPanel();
  MyTextArea MyTextArea1 = new MyTextArea();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  FreeChartSollIst freeChart = null;
  OptoLogDevice device = null;
  boolean isReceived = false;

  public ChartSollIstPanel(OptoLogDevice device) {
    try {
    	this.device = device;
      device.addChangeListener(this);
      jbInit();
      // init must follow jbInit because it adds the chart into jPMain, whose BorderLayout is set
      // there. setMax needs the chart that init creates, and it is skipped while no system
      // parameters are loaded.
      init();      
      if(device.getSysPara() != null)
    	  freeChart.setMax(device.getSysPara().getMaxUnitValue1());
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  long lastTime = 0;
  public void dataChanged(Object source, int type) {
		isReceived = true;
	  // 20: new online meter data
	  if(type == OptoLogDevice.CHANGE_METERCOUNT){
	    int[] meterCount = device.getMeterCount();
	    freeChart.setMax(device.getSysPara().getMaxUnitValue1());
	    // Scales the eighth meter count: times 3600, divided by 10, times the pulse ratio, divided
	    // by 1000. For a count of 5 and a ratio of 2 this gives 18000, 1800, 3600 and finally 3.6.
	    double pmom = meterCount[7] * 3600.0;
			pmom /= 10;
			pmom *=	device.getSysPara().getPulseRation();
			pmom /= 1000;
	    freeChart.setMom(pmom);
	    // Comes after setMom because setMom writes at the current counter position and addCounter
	    // then moves it on.
	    freeChart.addCounter();
	  }
	}
  

  public void setText(String text){
    MyTextArea1.setText(text);
  }

  public void init(){
    freeChart = new FreeChartSollIst(device);
    jPMain.invalidate();
    jPMain.add(freeChart,BorderLayout.CENTER);
    jPMain.validate();
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPMain.setLayout(borderLayout2);
    jPInfo.setPreferredSize(new Dimension(10, 50));
    jPInfo.setLayout(gridBagLayout1);
    MyTextArea1.setBorder(BorderFactory.createEtchedBorder());
    MyTextArea1.setEditable(false);
    this.add(jPMain, BorderLayout.CENTER);
    jPMain.add(jPInfo,  BorderLayout.SOUTH);
    jPInfo.add(MyTextArea1,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 7, 14, 6), 336, 9));
  }

}
