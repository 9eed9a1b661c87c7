/*
 * Passes every ActionEvent unchanged to DeviceTestPanel.jBSend_actionPerformed;
 * DeviceTestPanel.jbInit registers it on the send button.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceTestPanel_jBSend_actionAdapter implements ActionListener {
	private DeviceTestPanel adaptee;

	DeviceTestPanel_jBSend_actionAdapter(DeviceTestPanel adaptee) {
		this.adaptee = adaptee;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.jBSend_actionPerformed(e);
	}
}
