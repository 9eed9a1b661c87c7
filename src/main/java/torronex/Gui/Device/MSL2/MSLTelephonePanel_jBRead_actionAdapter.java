/*
 * Keeps the MSL2TelephonePanel given at construction and passes each event to it unchanged; the
 * adapter has no other state.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Read button press to the panel's jBRead_actionPerformed method.
 */
class MSLTelephonePanel_jBRead_actionAdapter implements ActionListener {
	private MSL2TelephonePanel adaptee;

	MSLTelephonePanel_jBRead_actionAdapter(MSL2TelephonePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
