/*
 * Forwards clicks on the read-all button to jBReadAll_actionPerformed of the EABoxTimerPanel
 * passed to its constructor.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxTimerPanel_jBReadAll_actionAdapter implements ActionListener
{
	private EABoxTimerPanel adaptee;

	EABoxTimerPanel_jBReadAll_actionAdapter(EABoxTimerPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBReadAll_actionPerformed(e);
	}
}
