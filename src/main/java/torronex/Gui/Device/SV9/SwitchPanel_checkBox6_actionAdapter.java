/*
 * Forwards action events from the sixth check box of SwitchPanel to checkBox6_actionPerformed,
 * which calls set with index 5.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPanel_checkBox6_actionAdapter implements ActionListener {
	private SwitchPanel adaptee;

	SwitchPanel_checkBox6_actionAdapter(SwitchPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.checkBox6_actionPerformed(e);
	}
}
