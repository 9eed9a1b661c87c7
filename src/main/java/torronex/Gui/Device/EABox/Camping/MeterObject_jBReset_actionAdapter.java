/*
 * Forwards clicks on the Reset button to MeterObject.buttonReset, which asks before clearing the
 * meter count.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MeterObject_jBReset_actionAdapter implements ActionListener
{
	private MeterObject adaptee;

	MeterObject_jBReset_actionAdapter(MeterObject adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.buttonReset(e);
	}
}
