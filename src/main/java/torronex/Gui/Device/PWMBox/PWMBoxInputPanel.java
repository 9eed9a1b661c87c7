/*
 * Container panel for a PWM box device that supplies its two sub-panels, basic settings and
 * program data, to the DeviceInputPanel base class.
 */
package torronex.Gui.Device.PWMBox;

import torronex.Device.PWMBox.PWMBoxDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class PWMBoxInputPanel extends DeviceInputPanel 
{
  
  private static final long serialVersionUID = 5162618585977723318L;
  BorderLayout borderLayout1 = new BorderLayout();
  PWMBoxDevice device = null;

  public PWMBoxInputPanel()
  {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public PWMBoxInputPanel(MainFrame frame, BasicMainPanel panel, PWMBoxDevice device)
  {
    super(frame,panel,device);
    this.device = device;
  }  
  
  /**
   * Builds the list on the first call and returns the same instances afterwards, so each sub-panel
   * exists once per input panel.
   */
  public ArrayList<DeviceSubPanel> subPanels()
  {
    if (subPanels == null)
    {  
      subPanels = new ArrayList<DeviceSubPanel>();
      subPanels.add(new PWMBoxBasicPanel(frame,panel,device));
      subPanels.add(new PWMBoxDataPanel(frame,panel,device));
    }
    
    return subPanels;
  }

  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
  }

  public void connectionWasClosed()
  {
  }

}
