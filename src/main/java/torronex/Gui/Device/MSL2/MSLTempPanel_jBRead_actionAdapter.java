/*
 * Its adaptee is an MSL2AnalogPanel, fixed at construction. Each event reaches that panel's
 * handler unchanged, with no state kept here.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Read button press to the panel's jBRead_actionPerformed method.
 */
class MSLTempPanel_jBRead_actionAdapter implements ActionListener {
	private MSL2AnalogPanel adaptee;

	MSLTempPanel_jBRead_actionAdapter(MSL2AnalogPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
