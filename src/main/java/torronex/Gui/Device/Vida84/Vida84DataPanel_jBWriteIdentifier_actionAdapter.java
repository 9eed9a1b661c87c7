/*
 * Routes action events from the write-identifier button to the data panel's
 * jBWriteIdentifier_actionPerformed, passing the event through unchanged.
 */
package torronex.Gui.Device.Vida84;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Vida84DataPanel_jBWriteIdentifier_actionAdapter implements ActionListener
{

	private Vida84DataPanel adaptee;

	Vida84DataPanel_jBWriteIdentifier_actionAdapter(Vida84DataPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBWriteIdentifier_actionPerformed(e);
	}

}
