/*
 * Forwards item events from channel two's mode selector to jCBChannelTwoModus_itemStateChanged on
 * the panel given at construction, which filters the events by state.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StulzDeviceDigitalPanel_jCBChannelTwoModus_itemAdapter implements ItemListener {
  private StulzDeviceDigitalPanel adaptee;
  StulzDeviceDigitalPanel_jCBChannelTwoModus_itemAdapter(StulzDeviceDigitalPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void itemStateChanged(ItemEvent e) {
    adaptee.jCBChannelTwoModus_itemStateChanged(e);
  }
}
