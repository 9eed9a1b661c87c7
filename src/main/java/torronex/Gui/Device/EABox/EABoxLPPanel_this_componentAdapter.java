/*
 * Forwards resize events to EABoxLPPanel.this_componentResized, which moves the split divider back
 * to 80% of the height.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class EABoxLPPanel_this_componentAdapter extends ComponentAdapter
{
  private EABoxLPPanel adaptee;
  EABoxLPPanel_this_componentAdapter(EABoxLPPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void componentResized(ComponentEvent e)
  {
    adaptee.this_componentResized(e);
  }
}
