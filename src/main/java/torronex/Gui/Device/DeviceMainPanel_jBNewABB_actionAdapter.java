/*
 * Passes every ActionEvent it receives unchanged to jBNewABB_actionPerformed on the
 * DeviceMainPanel given to its constructor, so that the panel handles the action in its own
 * method.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceMainPanel_jBNewABB_actionAdapter implements ActionListener {
	private DeviceMainPanel adaptee;

	DeviceMainPanel_jBNewABB_actionAdapter(DeviceMainPanel adaptee) {
		this.adaptee = adaptee;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.jBNewABB_actionPerformed(e);
	}
}
