/*
 * Forwards clicks on the DST check box to U1600DataPanel.jCBDst_actionPerformed, passing the
 * action event through unchanged.
 */
package torronex.Gui.Device.U1600;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class U1600DataPanel_jCBDst_actionAdapter implements ActionListener {
	private U1600DataPanel adaptee;

	U1600DataPanel_jCBDst_actionAdapter(U1600DataPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jCBDst_actionPerformed(e);
	}
}
