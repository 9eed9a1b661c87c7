/*
 * Forwards each item event it receives to the jCBChannelOneModus_itemStateChanged method of the
 * DeviceDigitalPanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ItemEvent;

class DeviceDigitalPanel_jCBChannelOneModus_itemAdapter implements java.awt.event.ItemListener {
    private DeviceDigitalPanel adaptee;

    DeviceDigitalPanel_jCBChannelOneModus_itemAdapter(DeviceDigitalPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.jCBChannelOneModus_itemStateChanged(e);
    }
}
