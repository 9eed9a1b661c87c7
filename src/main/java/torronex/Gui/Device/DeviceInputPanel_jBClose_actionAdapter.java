/*
 * Passes every ActionEvent it receives unchanged to jBClose_actionPerformed on the
 * DeviceInputPanel given to its constructor, so that the panel handles the action in its own
 * method.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceInputPanel_jBClose_actionAdapter implements ActionListener {
	private DeviceInputPanel adaptee;

	DeviceInputPanel_jBClose_actionAdapter(DeviceInputPanel adaptee) {
		this.adaptee = adaptee;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.jBClose_actionPerformed(e);
	}
}
