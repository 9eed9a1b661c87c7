/*
 * Forwards action events from the read button to the load-profile panel's jBRead_actionPerformed,
 * which starts a read.
 */
package torronex.Gui.Device.Vida84;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Vida84LPPanel_jBRead_actionAdapter implements ActionListener
{

	private Vida84LPPanel adaptee;

	Vida84LPPanel_jBRead_actionAdapter(Vida84LPPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBRead_actionPerformed(e);
	}

}
