/*
 * Groups the GSM device's sub-panels: data, relay and parameter panels that share one frame, main
 * panel and device. The list is built on first request. The data panel is also registered as the
 * receiver of device address changes.
 */
package torronex.Gui.Device.GSM;

import torronex.Device.GSM.GSMDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class GSMInputPanel extends DeviceInputPanel
{
	private static final long serialVersionUID = 6636731727916646233L;
	BorderLayout borderLayout1 = new BorderLayout();
  GSMDevice device=null;

  //Construct the panel
  public GSMInputPanel()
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
   
  //Construct the panel
  public GSMInputPanel(MainFrame frame, BasicMainPanel panel, GSMDevice device)
  {
    super(frame,panel,device);
    this.device=device;
  }

  /**
   * The list is built once and the same list is returned later. Its order is data, relay,
   * parameter, and the data panel is registered through the inherited
   * setDeviceAddressChangeListener.
   */
  public ArrayList<DeviceSubPanel> subPanels()
  {
    if(subPanels==null)
    {
      subPanels=new ArrayList<DeviceSubPanel>();
      GSMDataPanel p = new GSMDataPanel(frame,panel,device);
      setDeviceAddressChangeListener(p);
      subPanels.add(p);
      subPanels.add(new GSMRelaisPanel(frame,panel,device));
      subPanels.add(new ParaPanel(frame,panel,device));
    }
    return subPanels;
  }
  
  //Component initialization
  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
  }

  /**
   * No action is taken when the connection closes.
   */
  @Override
  public void connectionWasClosed()
  {         
  }
}
