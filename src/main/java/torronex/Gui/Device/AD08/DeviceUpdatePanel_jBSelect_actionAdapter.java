/*
 * Forwards clicks on the file selection button to AD08UpdatePanel.jBSelect_actionPerformed, so the
 * file dialog opens.
 */
package torronex.Gui.Device.AD08;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBSelect_actionAdapter implements ActionListener {
	private AD08UpdatePanel adaptee;

	DeviceUpdatePanel_jBSelect_actionAdapter(AD08UpdatePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBSelect_actionPerformed(e);
	}
}
