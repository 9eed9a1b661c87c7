/*
 * Keeps the MSL2TelephonePanel given at construction. Each event reaches its handler unchanged, on
 * the thread that delivers the event.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Write button press to the panel's jBWrite_actionPerformed method.
 */
class MSLTelephonePanel_jBWrite_actionAdapter implements ActionListener {
	private MSL2TelephonePanel adaptee;

	MSLTelephonePanel_jBWrite_actionAdapter(MSL2TelephonePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBWrite_actionPerformed(e);
	}
}
