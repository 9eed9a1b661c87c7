/*
 * Forwards clicks on the read-all button to CampingPanel.jBReadAll_actionPerformed, which stops
 * the automatic thread and reads every meter.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CampingPanel_jBReadAll_actionAdapter implements ActionListener
{
	private CampingPanel adaptee;

	CampingPanel_jBReadAll_actionAdapter(CampingPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBReadAll_actionPerformed(e);
	}
}
