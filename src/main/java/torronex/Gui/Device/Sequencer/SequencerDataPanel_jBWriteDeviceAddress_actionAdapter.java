/*
 * Hands each action event from its registered button to
 * SequencerDataPanel.jBWriteDeviceAddress_actionPerformed, which parses the address field before
 * writing it.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerDataPanel_jBWriteDeviceAddress_actionAdapter implements ActionListener {
	private SequencerDataPanel adaptee;
	
	SequencerDataPanel_jBWriteDeviceAddress_actionAdapter(SequencerDataPanel adaptee) {
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e) {
		adaptee.jBWriteDeviceAddress_actionPerformed(e);
	}
	
}
