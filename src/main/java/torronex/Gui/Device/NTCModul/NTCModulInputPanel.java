/*
 * Input panel for an NTCModulDevice with two sub-panels, the temperature panel and the
 * configuration panel, both built from the inherited frame and panel fields and this device.
 */
package torronex.Gui.Device.NTCModul;

import torronex.Device.NTCModul.NTCModulDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class NTCModulInputPanel extends DeviceInputPanel {

	private static final long serialVersionUID = 5162618585977723318L;
	BorderLayout borderLayout1 = new BorderLayout();
	
	NTCModulDevice device = null;

	public NTCModulInputPanel() {
		super();
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Unlike the no-argument constructor, this one does not call jbInit, so it does not set the
	 * border layout itself.
	 */
	public NTCModulInputPanel(MainFrame frame, BasicMainPanel panel, NTCModulDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	@Override
	public ArrayList<DeviceSubPanel> subPanels() {
		// The list is built on the first call and cached in the inherited field, so later calls
		// return the same two instances in the same order.
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();
			subPanels.add(new NTCModulTempPanel(frame, panel, device));
			subPanels.add(new NTCModulConfigPanel(frame, panel, device));
		}
		return subPanels;
	}

	@Override
	public void connectionWasClosed() {
	}
	
	private void jbInit() throws Exception {

		this.setLayout(borderLayout1);
	}
}
