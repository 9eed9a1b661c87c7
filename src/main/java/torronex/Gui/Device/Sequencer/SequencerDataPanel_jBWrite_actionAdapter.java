/*
 * Forwards a button's action events to the adaptee panel's jBWrite_actionPerformed handler, so the
 * panel can serve as the button's listener.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerDataPanel_jBWrite_actionAdapter implements
		ActionListener {
	private SequencerDataPanel adaptee;

	SequencerDataPanel_jBWrite_actionAdapter(SequencerDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBWrite_actionPerformed(e);
	}
}
