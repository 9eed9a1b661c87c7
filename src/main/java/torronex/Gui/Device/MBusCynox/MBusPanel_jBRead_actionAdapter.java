/*
 * Forwards each click on the table panel's read button to MBusPanel.jBRead_actionPerformed.
 */
package torronex.Gui.Device.MBusCynox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MBusPanel_jBRead_actionAdapter implements ActionListener
{
	private MBusPanel adaptee;

	MBusPanel_jBRead_actionAdapter(MBusPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBRead_actionPerformed(e);
	}
}
