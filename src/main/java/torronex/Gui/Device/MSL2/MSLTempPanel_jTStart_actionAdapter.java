/*
 * Its adaptee is an MSL2AnalogPanel, fixed at construction. Each toggle event reaches the handler
 * unchanged, on the delivering thread.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Start/Stop toggle press to the panel's jTStart_actionPerformed method.
 */
class MSLTempPanel_jTStart_actionAdapter implements ActionListener {
	private MSL2AnalogPanel adaptee;

	MSLTempPanel_jTStart_actionAdapter(MSL2AnalogPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jTStart_actionPerformed(e);
	}
}
