/*
 * Forwards focus-gained events from the clock field to the StatusPanel's handler.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class StatusPanel_jRTTextField_focusAdapter extends FocusAdapter {
  private StatusPanel adaptee;
  StatusPanel_jRTTextField_focusAdapter(StatusPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void focusGained(FocusEvent e) {
    adaptee.jRTTextField_focusGained(e);
  }
}
