/*
 * Forwards clicks on the write button to jBWrite_actionPerformed of the EABoxTimerPanel passed to
 * its constructor.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxTimerPanel_jBWrite_actionAdapter implements ActionListener
{
	private EABoxTimerPanel adaptee;

	EABoxTimerPanel_jBWrite_actionAdapter(EABoxTimerPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBWrite_actionPerformed(e);
	}
}
