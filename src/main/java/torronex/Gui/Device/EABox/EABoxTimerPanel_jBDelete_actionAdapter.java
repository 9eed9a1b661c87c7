/*
 * Forwards clicks on the delete button to jBDelete_actionPerformed of the EABoxTimerPanel passed
 * to its constructor.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxTimerPanel_jBDelete_actionAdapter implements ActionListener
{
	private EABoxTimerPanel adaptee;

	EABoxTimerPanel_jBDelete_actionAdapter(EABoxTimerPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBDelete_actionPerformed(e);
	}
}
