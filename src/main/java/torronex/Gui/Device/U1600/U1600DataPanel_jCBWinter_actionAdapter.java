/*
 * Forwards clicks on the winter check box to U1600DataPanel.jCBWinter_actionPerformed, passing the
 * action event through unchanged.
 */
package torronex.Gui.Device.U1600;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class U1600DataPanel_jCBWinter_actionAdapter implements ActionListener {
	private U1600DataPanel adaptee;

	U1600DataPanel_jCBWinter_actionAdapter(U1600DataPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jCBWinter_actionPerformed(e);
	}
}
