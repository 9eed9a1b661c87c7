/*
 * Sends switch-button clicks to the relay panel's write handler, which queues the relay writers.
 */
package torronex.Gui.Device.MSL3.Relais;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerRelaisPanel2_jBWriteRelais_actionAdapter implements
		ActionListener {
	private MSL3RelaisPanel adaptee;

	SequencerRelaisPanel2_jBWriteRelais_actionAdapter(MSL3RelaisPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Passes the event unchanged to the panel given at construction.
		adaptee.jBWriteRelais_actionPerformed(e);
	}
}
