/*
 * Passes every ActionEvent it receives unchanged to jBNewMSL2_actionPerformed on the
 * DeviceMainPanel given to its constructor, so that the panel handles the action in its own
 * method.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceMainPanel_jBNewMSL2_actionAdapter implements ActionListener {
	private DeviceMainPanel adaptee;

	DeviceMainPanel_jBNewMSL2_actionAdapter(DeviceMainPanel adaptee) {
		this.adaptee = adaptee;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.jBNewMSL2_actionPerformed(e);
	}
}
