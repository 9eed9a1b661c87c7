/*
 * Forwards each action event from the Write button to ParaPanel.jBWrite_actionPerformed on the
 * panel it was built with.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParaPanel_jBWrite_actionAdapter implements ActionListener
{
	private ParaPanel adaptee;

	ParaPanel_jBWrite_actionAdapter(ParaPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		this.adaptee.jBWrite_actionPerformed(e);
	}
}
