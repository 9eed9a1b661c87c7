/*
 * Routes presses of the start/stop toggle to the temperature panel's jTStart_actionPerformed
 * polling handler.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLTempPanel_jTStart_actionAdapter implements ActionListener {
	private MSLTempPanel adaptee;

	MSLTempPanel_jTStart_actionAdapter(MSLTempPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jTStart_actionPerformed(e);
	}
}
