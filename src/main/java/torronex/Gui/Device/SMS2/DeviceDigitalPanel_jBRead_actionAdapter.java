/*
 * Forwards each action event it receives to the jBRead_actionPerformed method of the
 * DeviceDigitalPanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;

class DeviceDigitalPanel_jBRead_actionAdapter implements java.awt.event.ActionListener {
    private DeviceDigitalPanel adaptee;

    DeviceDigitalPanel_jBRead_actionAdapter(DeviceDigitalPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}
