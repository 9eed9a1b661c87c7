/*
 * Forwards an action event to AddressDeviceMainPanel.jMINewDevice_actionPerformed together with
 * the BasicDeviceType fixed at construction, so one adapter per device type can share a single
 * handler in the panel.
 */
package torronex.Gui.Device;

import torronex.Device.Common.BasicDeviceType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddressDeviceMainPanel_jMINewDevice_actionAdapter implements
		ActionListener {
	private AddressDeviceMainPanel adaptee;
	private BasicDeviceType type = null;

	AddressDeviceMainPanel_jMINewDevice_actionAdapter(
			AddressDeviceMainPanel adaptee, BasicDeviceType t) {
		this.adaptee = adaptee;
		type = t;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jMINewDevice_actionPerformed(e, type);
	}
}
