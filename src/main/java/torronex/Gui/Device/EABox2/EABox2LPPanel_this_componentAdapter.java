/*
 * Forwards resize events of an EABox2LPPanel to its this_componentResized, which sets the split
 * divider back to 80 percent.
 */
package torronex.Gui.Device.EABox2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class EABox2LPPanel_this_componentAdapter extends ComponentAdapter 
{
	private EABox2LPPanel adaptee;
	EABox2LPPanel_this_componentAdapter(EABox2LPPanel adaptee)
	{
		this.adaptee = adaptee;
	}
  public void componentResized(ComponentEvent e) 
  {
    adaptee.this_componentResized(e);
  }
}
