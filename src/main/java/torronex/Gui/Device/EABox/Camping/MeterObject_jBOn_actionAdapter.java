/*
 * Forwards clicks on the play-icon button to MeterObject.buttonOn, which switches this meter's
 * relay on.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MeterObject_jBOn_actionAdapter implements ActionListener
{
	private MeterObject adaptee;

	MeterObject_jBOn_actionAdapter(MeterObject adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.buttonOn(e);
	}
}
