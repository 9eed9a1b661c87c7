/*
 * Forwards item events from the input one mode selector to the jCBChannelOneModus_itemStateChanged
 * method of DeviceDigitalPanel2.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ItemEvent;

class DeviceDigitalPanel2_jCBChannelOneModus_itemAdapter implements java.awt.event.ItemListener {
  private DeviceDigitalPanel2 adaptee;
  DeviceDigitalPanel2_jCBChannelOneModus_itemAdapter(DeviceDigitalPanel2 adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jCBChannelOneModus_itemStateChanged(e);
  }
}
