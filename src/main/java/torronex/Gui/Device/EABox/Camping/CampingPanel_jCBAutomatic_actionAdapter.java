/*
 * Forwards toggling of the automatic-reading checkbox to
 * CampingPanel.jCBAutomatic_actionPerformed, which saves options and restarts the reading thread.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CampingPanel_jCBAutomatic_actionAdapter implements ActionListener
{
	private CampingPanel adaptee;

	CampingPanel_jCBAutomatic_actionAdapter(CampingPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jCBAutomatic_actionPerformed(e);
	}
}
