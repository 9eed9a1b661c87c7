/*
 * Forwards action events from the eighth check box of SwitchPanel to checkBox8_actionPerformed,
 * which calls set with index 7.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPanel_checkBox8_actionAdapter implements ActionListener {
	private SwitchPanel adaptee;

	SwitchPanel_checkBox8_actionAdapter(SwitchPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.checkBox8_actionPerformed(e);
	}
}
