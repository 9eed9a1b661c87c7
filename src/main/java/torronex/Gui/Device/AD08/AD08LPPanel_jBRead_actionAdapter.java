/*
 * Forwards clicks on the read button of AD08LPPanel to its jBRead_actionPerformed handler.
 */
package torronex.Gui.Device.AD08;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08LPPanel_jBRead_actionAdapter implements ActionListener {
	private AD08LPPanel adaptee;

	AD08LPPanel_jBRead_actionAdapter(AD08LPPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
