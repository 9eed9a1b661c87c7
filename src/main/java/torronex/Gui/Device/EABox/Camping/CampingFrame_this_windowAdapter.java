/*
 * Forwards the window-closing event to CampingFrame.this_windowClosing, which saves the frame
 * bounds and exits when standalone.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CampingFrame_this_windowAdapter extends WindowAdapter
{
	private CampingFrame adaptee;

	CampingFrame_this_windowAdapter(CampingFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		adaptee.this_windowClosing(e);
	}
}
