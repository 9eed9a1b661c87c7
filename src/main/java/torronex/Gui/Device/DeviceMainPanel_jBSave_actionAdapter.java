/*
 * Passes every ActionEvent it receives unchanged to jBSave_actionPerformed on the DeviceMainPanel
 * given to its constructor, so that the panel handles the action in its own method.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceMainPanel_jBSave_actionAdapter implements ActionListener {
	private DeviceMainPanel adaptee;

	DeviceMainPanel_jBSave_actionAdapter(DeviceMainPanel adaptee) {
		this.adaptee = adaptee;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.jBSave_actionPerformed(e);
	}
}
