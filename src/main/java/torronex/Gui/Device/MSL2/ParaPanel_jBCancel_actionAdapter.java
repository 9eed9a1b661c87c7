/*
 * Forwards each action event from the Cancel button to ParaPanel.jBCancel_actionPerformed on the
 * panel it was built with.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParaPanel_jBCancel_actionAdapter implements ActionListener
{
	private ParaPanel adaptee;

	ParaPanel_jBCancel_actionAdapter(ParaPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		this.adaptee.jBCancel_actionPerformed(e);
	}
}
