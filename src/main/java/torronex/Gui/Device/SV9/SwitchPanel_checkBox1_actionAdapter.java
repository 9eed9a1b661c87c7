/*
 * Forwards action events from the first check box of SwitchPanel to checkBox1_actionPerformed,
 * which calls set with index 0.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPanel_checkBox1_actionAdapter implements ActionListener {
	private SwitchPanel adaptee;

	SwitchPanel_checkBox1_actionAdapter(SwitchPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.checkBox1_actionPerformed(e);
	}
}
