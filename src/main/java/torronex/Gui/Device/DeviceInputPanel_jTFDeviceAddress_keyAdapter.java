/*
 * Extends KeyAdapter and overrides only keyReleased, which it passes unchanged to
 * jTFDeviceAddress_keyReleased on the DeviceInputPanel given to its constructor; all other key
 * events are ignored.
 */
package torronex.Gui.Device;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeviceInputPanel_jTFDeviceAddress_keyAdapter extends KeyAdapter {
	private DeviceInputPanel adaptee;

	DeviceInputPanel_jTFDeviceAddress_keyAdapter(DeviceInputPanel adaptee) {
		this.adaptee = adaptee;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
		adaptee.jTFDeviceAddress_keyReleased(e);
	}
}
