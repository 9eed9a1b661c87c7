/*
 * Forwards each action event it receives to the jBWrite_actionPerformed method of the
 * DeviceDigitalPanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;

class DeviceDigitalPanel_jBWrite_actionAdapter implements java.awt.event.ActionListener {
    private DeviceDigitalPanel adaptee;

    DeviceDigitalPanel_jBWrite_actionAdapter(DeviceDigitalPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBWrite_actionPerformed(e);
    }
}
