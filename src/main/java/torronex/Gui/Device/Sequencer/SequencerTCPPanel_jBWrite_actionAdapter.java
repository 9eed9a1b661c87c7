/*
 * Forwards each action event, such as a button click, to jBWrite_actionPerformed of the
 * SequencerTCPPanel passed to its constructor.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerTCPPanel_jBWrite_actionAdapter implements ActionListener
{
	private SequencerTCPPanel adaptee;
	SequencerTCPPanel_jBWrite_actionAdapter(SequencerTCPPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBWrite_actionPerformed(e);
	}

}
