/*
 * Forwards clicks on the time read button to the panel's jBReadTime_actionPerformed, which starts
 * a device date read.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogSynchPanel_jBReadTime_actionAdapter implements ActionListener {
	private OptoLogSynchPanel adaptee;
	OptoLogSynchPanel_jBReadTime_actionAdapter(OptoLogSynchPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBReadTime_actionPerformed(e);
	}
}
