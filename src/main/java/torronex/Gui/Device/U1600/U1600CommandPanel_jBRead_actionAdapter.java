/*
 * Forwards clicks on the read button to U1600CommandPanel.jBRead_actionPerformed, passing the
 * action event through unchanged.
 */
package torronex.Gui.Device.U1600;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class U1600CommandPanel_jBRead_actionAdapter implements ActionListener {
	private U1600CommandPanel adaptee;

	U1600CommandPanel_jBRead_actionAdapter(U1600CommandPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
