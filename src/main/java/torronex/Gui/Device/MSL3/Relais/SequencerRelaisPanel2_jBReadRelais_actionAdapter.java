/*
 * Sends read-button clicks to the relay panel's read handler, which starts a relay read.
 */
package torronex.Gui.Device.MSL3.Relais;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerRelaisPanel2_jBReadRelais_actionAdapter implements
		ActionListener {
	private MSL3RelaisPanel adaptee;

	SequencerRelaisPanel2_jBReadRelais_actionAdapter(MSL3RelaisPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Passes the event unchanged to the panel given at construction.
		adaptee.jBReadRelais_actionPerformed(e);
	}
}
