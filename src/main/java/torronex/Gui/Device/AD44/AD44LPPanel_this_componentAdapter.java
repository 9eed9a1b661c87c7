/*
 * Forwards resize events of AD44LPPanel to its this_componentResized method, which resets the
 * split-pane divider.
 */
package torronex.Gui.Device.AD44;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class AD44LPPanel_this_componentAdapter extends ComponentAdapter {
  private AD44LPPanel adaptee;
  AD44LPPanel_this_componentAdapter(AD44LPPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
