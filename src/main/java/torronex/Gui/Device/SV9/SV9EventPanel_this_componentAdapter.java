/*
 * Forwards resize events of the panel to SV9EventPanel.this_componentResized, which moves the
 * split divider.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SV9EventPanel_this_componentAdapter extends ComponentAdapter {
  private SV9EventPanel adaptee;

  SV9EventPanel_this_componentAdapter(SV9EventPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
