/*
 * Forwards resize events of a VidaLPPanel to its this_componentResized method; the other component
 * events keep ComponentAdapter's empty defaults.
 */
package torronex.Gui.Device.Vida;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VidaLPPanel_this_componentAdapter
  extends ComponentAdapter
{
  private VidaLPPanel adaptee;
  
  VidaLPPanel_this_componentAdapter(VidaLPPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  
  public void componentResized(ComponentEvent e)
  {
    this.adaptee.this_componentResized(e);
  }
}
