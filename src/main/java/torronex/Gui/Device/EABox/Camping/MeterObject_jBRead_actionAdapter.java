/*
 * Forwards clicks on the Read button to MeterObject.buttonRead, which starts a full read of the
 * device.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MeterObject_jBRead_actionAdapter implements ActionListener
{
	private MeterObject adaptee;

	MeterObject_jBRead_actionAdapter(MeterObject adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.buttonRead(e);
	}
}
