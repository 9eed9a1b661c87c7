/*
 * Forwards each action event from the Read button to ParaPanel.jBRead_actionPerformed on the panel
 * it was built with.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParaPanel_jBRead_actionAdapter implements ActionListener
{
	private ParaPanel adaptee;

	ParaPanel_jBRead_actionAdapter(ParaPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		this.adaptee.jBRead_actionPerformed(e);
	}
}
