/*
 * Forwards action events from the fourth check box of SwitchPanel to checkBox4_actionPerformed,
 * which calls set with index 3.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPanel_checkBox4_actionAdapter implements ActionListener {
	private SwitchPanel adaptee;

	SwitchPanel_checkBox4_actionAdapter(SwitchPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.checkBox4_actionPerformed(e);
	}
}
