/*
 * Forwards clicks on the Engelmann panel's start button to its jBStart_actionPerformed handler.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EBoxEngelmannPanel_jBStart_actionAdapter implements
		ActionListener {
	private EBoxEngelmannPanel adaptee;

	EBoxEngelmannPanel_jBStart_actionAdapter(EBoxEngelmannPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBStart_actionPerformed(e);
	}
}
