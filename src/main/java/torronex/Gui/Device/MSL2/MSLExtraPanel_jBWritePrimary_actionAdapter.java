/*
 * Bound to one MSL2ExtraPanel at construction. The handler runs on the thread that delivers the
 * event, and the adapter keeps no other state.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks of jBWritePrimary to the panel's jBWritePrimary_actionPerformed handler.
 */
class MSLExtraPanel_jBWritePrimary_actionAdapter implements ActionListener {
	private MSL2ExtraPanel adaptee;

	MSLExtraPanel_jBWritePrimary_actionAdapter(MSL2ExtraPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBWritePrimary_actionPerformed(e);
	}
}
