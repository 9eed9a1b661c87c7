/*
 * Forwards clicks on the password read button to jBReadTimeSlot_actionPerformed, the same handler
 * the time-slot read button uses.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogSynchPanel_jBReadPW_actionAdapter implements ActionListener {
	private OptoLogSynchPanel adaptee;
	OptoLogSynchPanel_jBReadPW_actionAdapter(OptoLogSynchPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBReadTimeSlot_actionPerformed(e);
	}
}
