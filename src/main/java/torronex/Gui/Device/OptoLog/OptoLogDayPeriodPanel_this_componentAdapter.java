/*
 * Forwards resize events of the panel to OptoLogDayPeriodPanel.this_componentResized, which resets
 * the split divider to 80 % of the height.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class OptoLogDayPeriodPanel_this_componentAdapter extends ComponentAdapter {
  private OptoLogDayPeriodPanel adaptee;
  OptoLogDayPeriodPanel_this_componentAdapter(OptoLogDayPeriodPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
