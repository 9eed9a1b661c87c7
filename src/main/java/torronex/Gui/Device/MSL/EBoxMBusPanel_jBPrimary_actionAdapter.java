/*
 * Forwards clicks on the M-Bus panel's direct button to its jBPrimary_actionPerformed handler.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EBoxMBusPanel_jBPrimary_actionAdapter implements
		ActionListener {
	private EBoxMBusPanel adaptee;

	EBoxMBusPanel_jBPrimary_actionAdapter(EBoxMBusPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBPrimary_actionPerformed(e);
	}
}
