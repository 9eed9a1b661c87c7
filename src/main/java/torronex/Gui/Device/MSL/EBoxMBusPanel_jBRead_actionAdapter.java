/*
 * Forwards clicks on the M-Bus panel's read button to its jBRead_actionPerformed handler.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EBoxMBusPanel_jBRead_actionAdapter implements
		ActionListener {
	private EBoxMBusPanel adaptee;

	EBoxMBusPanel_jBRead_actionAdapter(EBoxMBusPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
