/*
 * Passes every ActionEvent it receives unchanged to jBSelectAddress_actionPerformed on the
 * DeviceInputPanel given to its constructor, so that the panel handles the action in its own
 * method.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceInputPanel_jBSelectAddress_actionAdapter implements ActionListener {
	private DeviceInputPanel adaptee;

	DeviceInputPanel_jBSelectAddress_actionAdapter(DeviceInputPanel adaptee) {
		this.adaptee = adaptee;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.jBSelectAddress_actionPerformed(e);
	}
}
