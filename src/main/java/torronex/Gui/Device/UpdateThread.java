/*
 * Background thread that runs each sub panel's initComponents through SwingStarter, marks the
 * input panel ready, and sets the main panel inactive if the device is closed. stopIt clears
 * active, so the remaining initialisations and the follow-up steps are skipped, but setReady still
 * runs.
 */
package torronex.Gui.Device;

import torronex.Gui.Common.SwingStarter;

import java.util.Iterator;

class UpdateThread extends Thread {
	AddressDeviceMainPanel p = null;
	DeviceInputPanel deviceInputPanel = null;
	boolean active = true;

	public UpdateThread(AddressDeviceMainPanel p, DeviceInputPanel deviceInputPanel) {
		this.p = p;
		this.deviceInputPanel = deviceInputPanel;
	}

	DeviceSubPanel ss = null;
	public void run() {
		for (Iterator<DeviceSubPanel> i = deviceInputPanel.subPanels().iterator(); i.hasNext();) {
			ss = i.next();
			if (active) {
				try {
					SwingStarter.start(() -> ss.initComponents());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		deviceInputPanel.setReady(true);

		if (active && deviceInputPanel.getDevice().isClosed()) {
			try {
				p.setInActive();
			} catch (Exception e) {
			}
		}
		if (active)
			p.validate();
	}

	public void stopIt() {
		active = false;
	}
}
