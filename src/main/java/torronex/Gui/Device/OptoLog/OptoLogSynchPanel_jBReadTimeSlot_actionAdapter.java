/*
 * Forwards clicks on the time-slot read button to the panel's jBReadTimeSlot_actionPerformed,
 * which starts a sys-para read.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogSynchPanel_jBReadTimeSlot_actionAdapter implements ActionListener {
	private OptoLogSynchPanel adaptee;
	OptoLogSynchPanel_jBReadTimeSlot_actionAdapter(OptoLogSynchPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBReadTimeSlot_actionPerformed(e);
	}
}
