/*
 * Forwards focus loss of the time field to CampingPanel.jTFDate_focusLost, so an edited time is
 * parsed and saved.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class CampingPanel_jTFDate_focusAdapter extends FocusAdapter
{
	private CampingPanel adaptee;

	CampingPanel_jTFDate_focusAdapter(CampingPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		adaptee.jTFDate_focusLost(e);
	}
}
