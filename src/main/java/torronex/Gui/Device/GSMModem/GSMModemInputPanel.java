/*
 * Device input panel for a GSM modem whose only sub panel is a GSMModemConfigPanel, created on the
 * first subPanels call and reused after that.
 */
package torronex.Gui.Device.GSMModem;

import torronex.Device.GSMModem.GSMModemDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class GSMModemInputPanel extends DeviceInputPanel {
	private static final long serialVersionUID = 5061618585977723318L;
	BorderLayout borderLayout1 = new BorderLayout();
	GSMModemDevice device = null;

	public GSMModemInputPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The device is kept here so that subPanels can pass it on to the config panel.
	 */
	public GSMModemInputPanel(MainFrame frame, BasicMainPanel panel,
			GSMModemDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The list is built once. Later calls return the same list and the same config panel instance.
	 */
	public ArrayList<DeviceSubPanel> subPanels() {
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();
			subPanels.add(new GSMModemConfigPanel(frame, panel, device));
		}
		return subPanels;
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
	}

	/**
	 * Nothing is done when the connection closes.
	 */
	public void connectionWasClosed() {
	}
}
