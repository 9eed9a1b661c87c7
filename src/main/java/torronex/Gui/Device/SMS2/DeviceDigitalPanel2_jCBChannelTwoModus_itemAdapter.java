/*
 * Forwards item events from the input two mode selector to the jCBChannelTwoModus_itemStateChanged
 * method of DeviceDigitalPanel2.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ItemEvent;

class DeviceDigitalPanel2_jCBChannelTwoModus_itemAdapter implements java.awt.event.ItemListener {
  private DeviceDigitalPanel2 adaptee;
  DeviceDigitalPanel2_jCBChannelTwoModus_itemAdapter(DeviceDigitalPanel2 adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jCBChannelTwoModus_itemStateChanged(e);
  }
}
