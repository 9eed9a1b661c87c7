/*
 * Passes resize events of the load-profile panel to its this_componentResized, which resets the
 * split divider proportion.
 */
package torronex.Gui.Device.Vida84;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class Vida84LPPanel_this_componentAdapter extends ComponentAdapter
{

	private Vida84LPPanel adaptee;

	Vida84LPPanel_this_componentAdapter(Vida84LPPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void componentResized(ComponentEvent e)
	{
		adaptee.this_componentResized(e);
	}

}
