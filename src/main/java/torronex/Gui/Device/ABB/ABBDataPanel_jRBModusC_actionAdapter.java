/*
 * Forwards action events from the mode C radio button to ABBDataPanel's jRBModusC_actionPerformed
 * on the stored panel.
 */
package torronex.Gui.Device.ABB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ABBDataPanel_jRBModusC_actionAdapter implements ActionListener {
	private ABBDataPanel adaptee;
	ABBDataPanel_jRBModusC_actionAdapter(ABBDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jRBModusC_actionPerformed(e);
	}
}
