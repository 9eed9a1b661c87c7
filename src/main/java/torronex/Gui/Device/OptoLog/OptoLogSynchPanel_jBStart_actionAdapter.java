/*
 * Forwards clicks on the Start button to jBStart_actionPerformed, which begins polling the inputs
 * for the synchronisation pulse.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogSynchPanel_jBStart_actionAdapter implements ActionListener {
	private OptoLogSynchPanel adaptee;

	OptoLogSynchPanel_jBStart_actionAdapter(OptoLogSynchPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBStart_actionPerformed(e);
	}
}
