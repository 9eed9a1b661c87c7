/*
 * Forwards Write button clicks from DeviceDigitalPanel2 to the jBWrite_actionPerformed method of
 * the panel it was given.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;

class DeviceDigitalPanel2_jBWrite_actionAdapter implements java.awt.event.ActionListener {
  private DeviceDigitalPanel2 adaptee;
  DeviceDigitalPanel2_jBWrite_actionAdapter(DeviceDigitalPanel2 adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
