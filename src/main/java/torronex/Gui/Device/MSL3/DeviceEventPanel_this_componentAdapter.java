/*
 * Forwards only resize events to this_componentResized of the given MSL3EventPanel;
 * ComponentAdapter leaves moved, shown and hidden events as no-ops.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DeviceEventPanel_this_componentAdapter
    extends ComponentAdapter {
  private MSL3EventPanel adaptee;
  DeviceEventPanel_this_componentAdapter(MSL3EventPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
