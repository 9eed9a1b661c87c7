/*
 * Forwards action events from the seventh check box of SwitchPanel to checkBox7_actionPerformed,
 * which calls set with index 6.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPanel_checkBox7_actionAdapter implements ActionListener {
	private SwitchPanel adaptee;

	SwitchPanel_checkBox7_actionAdapter(SwitchPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.checkBox7_actionPerformed(e);
	}
}
