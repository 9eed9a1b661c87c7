/*
 * Forwards clicks on the stop-icon button to MeterObject.buttonOff, which switches this meter's
 * relay off.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MeterObject_jBOff_actionAdapter implements ActionListener
{
	private MeterObject adaptee;

	MeterObject_jBOff_actionAdapter(MeterObject adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.buttonOff(e);
	}
}
