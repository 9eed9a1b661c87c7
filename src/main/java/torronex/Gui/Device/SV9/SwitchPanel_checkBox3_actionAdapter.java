/*
 * Forwards action events from the third check box of SwitchPanel to checkBox3_actionPerformed,
 * which calls set with index 2.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPanel_checkBox3_actionAdapter implements ActionListener {
	private SwitchPanel adaptee;

	SwitchPanel_checkBox3_actionAdapter(SwitchPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.checkBox3_actionPerformed(e);
	}
}
