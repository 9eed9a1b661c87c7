/*
 * An input panel for a Vida device that uses a BorderLayout and supplies two sub panels, a
 * VidaDataPanel and a VidaLPPanel, both built from the frame, main panel and device it was given.
 */
package torronex.Gui.Device.Vida;

import torronex.Device.Vida.VidaDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class VidaInputPanel extends DeviceInputPanel
{
	private static final long serialVersionUID = 7939020479882266131L;

	BorderLayout borderLayout1 = new BorderLayout();
  VidaDevice device=null;

  public VidaInputPanel()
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
  public VidaInputPanel(MainFrame frame, BasicMainPanel panel, VidaDevice device)
  {
      super(frame,panel, device);
      this.device=device;
  }
  /**
	 * Es werden die SubPanel (Daten-/Lastprofil-Panel) erzeugt
	 */
	public ArrayList<DeviceSubPanel> subPanels()
  {
      // The list is built on the first call and cached, so later calls return the same two panel
      // instances in the same order.
      if(subPanels==null)
      {
          subPanels=new ArrayList<DeviceSubPanel>();
          subPanels.add(new VidaDataPanel(frame, panel, device));
          subPanels.add(new VidaLPPanel(frame, panel,device));
      }
      return subPanels;
  }
  // Component initialization
  private void jbInit() throws Exception
  {
      this.setLayout(borderLayout1);
  }
  public void connectionWasClosed()
  {
  }
}
