/*
 * Serves as the Vida84 device's input container: it lays itself out with a border layout and
 * lazily supplies the sub-panels shown for the device. The first call to subPanels builds a data
 * panel and a load-profile panel that share this panel's frame, main panel and device; later calls
 * return the same list. Only the no-argument constructor runs jbInit.
 */
package torronex.Gui.Device.Vida84;

import torronex.Device.Vida84.Vida84Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class Vida84InputPanel extends DeviceInputPanel
{
	private static final long serialVersionUID = -8712595422475679777L;
	BorderLayout borderLayout1 = new BorderLayout();

	Vida84Device device = null;

	public Vida84InputPanel()
	{
		try
		{
			jbInit();
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public Vida84InputPanel(MainFrame frame, BasicMainPanel panel, Vida84Device device)
	{
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The list is built once and reused, so each sub-panel is created a single time per input
	 * panel; the data panel comes before the load-profile panel.
	 */
	public ArrayList<DeviceSubPanel> subPanels()
	{
		if (subPanels == null)
		{
			subPanels = new ArrayList<DeviceSubPanel>();
			subPanels.add(new Vida84DataPanel(frame, panel, device));
			subPanels.add(new Vida84LPPanel(frame, panel, device));
		}
		return subPanels;
	}

	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
	}

	/**
	 * Closing the connection needs no action in this panel.
	 */
	public void connectionWasClosed()
	{
	}
}
