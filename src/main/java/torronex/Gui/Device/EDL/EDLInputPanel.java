/*
 * Assembles the input view for an EDLDevice from three sub-panels: data, load profile and timeout.
 * The list is built lazily on the first subPanels call and cached afterwards. The data panel and
 * this panel register as each other's device-address change listener, so address changes pass both
 * ways.
 */
package torronex.Gui.Device.EDL;

import torronex.Device.EDL.EDLDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class EDLInputPanel extends DeviceInputPanel {
	BorderLayout borderLayout1 = new BorderLayout();
	EDLDevice device = null;

	/**
	 * The no-argument constructor only applies the layout, and device stays null.
	 */
	public EDLInputPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public EDLInputPanel(MainFrame frame, BasicMainPanel panel, EDLDevice device)
	{
		super(frame, panel, device);
		this.device = device;
	}
	public ArrayList<DeviceSubPanel> subPanels() {
		// A null subPanels means the list was never built, so the panels and the two-way listener
		// pairing are created only once.
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();
			EDLDataPanel p = new EDLDataPanel(frame, panel, device);
			setDeviceAddressChangeListener(p);
			p.setDeviceAddressChangeListener(this);
			subPanels.add(p);
			subPanels.add(new EDLLPPanel(frame, panel, device));
			subPanels.add(new EDLTimeOutPanel(frame, panel, device));
		}
		return subPanels;
	}

	private void jbInit() throws Exception  {
		this.setLayout(borderLayout1);
	}

	public void connectionWasClosed() {

	}

}
