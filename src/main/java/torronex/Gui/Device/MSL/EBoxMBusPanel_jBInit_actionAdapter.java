/*
 * Forwards clicks on the M-Bus panel's init button to its jBInit_actionPerformed handler.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EBoxMBusPanel_jBInit_actionAdapter implements
		ActionListener {
	private EBoxMBusPanel adaptee;

	EBoxMBusPanel_jBInit_actionAdapter(EBoxMBusPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBInit_actionPerformed(e);
	}
}
