/*
 * Hands each action event from its registered button to
 * SequencerDataPanel.jBWriteIdentifier_actionPerformed on the panel passed to its constructor.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerDataPanel_jBWriteIdentifier_actionAdapter implements ActionListener {
	private SequencerDataPanel adaptee;
	
	SequencerDataPanel_jBWriteIdentifier_actionAdapter(SequencerDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e) {
		adaptee.jBWriteIdentifier_actionPerformed(e);
	}
	
}
