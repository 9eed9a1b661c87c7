/*
 * Forwards action events from the mode D radio button to ABBDataPanel's jRBModusD_actionPerformed
 * on the stored panel.
 */
package torronex.Gui.Device.ABB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ABBDataPanel_jRBModusD_actionAdapter implements ActionListener {
	private ABBDataPanel adaptee;
	ABBDataPanel_jRBModusD_actionAdapter(ABBDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jRBModusD_actionPerformed(e);
	}
}
