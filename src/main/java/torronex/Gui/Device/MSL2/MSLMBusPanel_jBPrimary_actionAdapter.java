/*
 * Holds one MSL2MBusPanel from construction. Each event is passed on unchanged, and the adapter
 * has no state beyond that panel.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Direkt button's action events to the panel's handler.
 */
class MSLMBusPanel_jBPrimary_actionAdapter implements ActionListener {
	private MSL2MBusPanel adaptee;
	
	MSLMBusPanel_jBPrimary_actionAdapter(MSL2MBusPanel adaptee) {
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e) {
		adaptee.jBPrimary_actionPerformed(e);
	}
}
