/*
 * Forwards action events from the ninth check box of SwitchPanel to checkBox9_actionPerformed,
 * which calls set with index 8.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPanel_checkBox9_actionAdapter implements ActionListener {
	private SwitchPanel adaptee;

	SwitchPanel_checkBox9_actionAdapter(SwitchPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.checkBox9_actionPerformed(e);
	}
}
