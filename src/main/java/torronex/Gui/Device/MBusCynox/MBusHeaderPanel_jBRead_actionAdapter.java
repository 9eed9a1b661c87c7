/*
 * Forwards each click on the header panel's read button to MBusHeaderPanel.jBRead_actionPerformed,
 * passing the event unchanged.
 */
package torronex.Gui.Device.MBusCynox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MBusHeaderPanel_jBRead_actionAdapter implements ActionListener
{
	private MBusHeaderPanel adaptee;

	MBusHeaderPanel_jBRead_actionAdapter(MBusHeaderPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBRead_actionPerformed(e);
	}
}
