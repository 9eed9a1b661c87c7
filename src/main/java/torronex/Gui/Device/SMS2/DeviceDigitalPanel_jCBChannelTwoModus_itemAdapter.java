/*
 * Forwards every ItemEvent it receives to the jCBChannelTwoModus_itemStateChanged method of the
 * DeviceDigitalPanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DeviceDigitalPanel_jCBChannelTwoModus_itemAdapter implements ItemListener
{
  private DeviceDigitalPanel adaptee;
  DeviceDigitalPanel_jCBChannelTwoModus_itemAdapter(DeviceDigitalPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    adaptee.jCBChannelTwoModus_itemStateChanged(e);
  }
}
