/*
 * Forwards action events from the second check box of SwitchPanel to checkBox2_actionPerformed,
 * which calls set with index 1.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPanel_checkBox2_actionAdapter implements ActionListener {
	private SwitchPanel adaptee;

	SwitchPanel_checkBox2_actionAdapter(SwitchPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.checkBox2_actionPerformed(e);
	}
}
