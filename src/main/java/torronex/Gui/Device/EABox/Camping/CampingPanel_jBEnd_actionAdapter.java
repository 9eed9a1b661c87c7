/*
 * Forwards clicks on the end button to CampingPanel.jBEnd_actionPerformed, which closes owned
 * ports and disposes the frame.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CampingPanel_jBEnd_actionAdapter implements ActionListener
{
	private CampingPanel adaptee;

	CampingPanel_jBEnd_actionAdapter(CampingPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBEnd_actionPerformed(e);
	}
}
