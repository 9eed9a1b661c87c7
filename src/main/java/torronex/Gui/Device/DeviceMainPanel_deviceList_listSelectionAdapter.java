/*
 * Passes every list selection change unchanged to deviceList_valueChanged on the DeviceMainPanel
 * given to its constructor, so that the panel reacts to selection changes in its own method.
 */
package torronex.Gui.Device;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DeviceMainPanel_deviceList_listSelectionAdapter implements ListSelectionListener {
	private DeviceMainPanel adaptee;

	DeviceMainPanel_deviceList_listSelectionAdapter(DeviceMainPanel adaptee) {
		this.adaptee = adaptee;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		adaptee.deviceList_valueChanged(e);
	}
}
