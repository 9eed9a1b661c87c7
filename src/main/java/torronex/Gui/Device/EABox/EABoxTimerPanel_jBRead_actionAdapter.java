/*
 * Forwards clicks on the read button to jBRead_actionPerformed of the EABoxTimerPanel passed to
 * its constructor.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxTimerPanel_jBRead_actionAdapter implements ActionListener
{
	private EABoxTimerPanel adaptee;

	EABoxTimerPanel_jBRead_actionAdapter(EABoxTimerPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBRead_actionPerformed(e);
	}
}
