/*
 * Forwards clicks on the read-time button to the data panel's jBReadTime_actionPerformed, with the
 * event passed on unchanged.
 */
package torronex.Gui.Device.Vida84;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Vida84DataPanel_jBReadTime_actionAdapter implements ActionListener
{

	private Vida84DataPanel adaptee;

	/**
	 * The adapter holds the panel it was given and calls it on each action event.
	 */
	Vida84DataPanel_jBReadTime_actionAdapter(Vida84DataPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBReadTime_actionPerformed(e);
	}

}
