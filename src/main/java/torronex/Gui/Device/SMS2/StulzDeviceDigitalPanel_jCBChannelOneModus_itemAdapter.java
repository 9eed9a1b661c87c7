/*
 * Forwards item events from channel one's mode selector to jCBChannelOneModus_itemStateChanged on
 * the panel given at construction, which filters the events by state.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StulzDeviceDigitalPanel_jCBChannelOneModus_itemAdapter implements ItemListener {
  private StulzDeviceDigitalPanel adaptee;
  StulzDeviceDigitalPanel_jCBChannelOneModus_itemAdapter(StulzDeviceDigitalPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void itemStateChanged(ItemEvent e) {
    adaptee.jCBChannelOneModus_itemStateChanged(e);
  }
}
