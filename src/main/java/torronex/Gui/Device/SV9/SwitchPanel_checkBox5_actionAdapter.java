/*
 * Forwards action events from the fifth check box of SwitchPanel to checkBox5_actionPerformed,
 * which calls set with index 4.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPanel_checkBox5_actionAdapter implements ActionListener {
	private SwitchPanel adaptee;

	SwitchPanel_checkBox5_actionAdapter(SwitchPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.checkBox5_actionPerformed(e);
	}
}
