/*
 * Forwards clicks on the write button of a DeviceAkkuPanel to its jBWrite_actionPerformed handler,
 * passing the event unchanged.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceAkkuPanel_jBWrite_actionAdapter implements ActionListener {
  private DeviceAkkuPanel adaptee;
  DeviceAkkuPanel_jBWrite_actionAdapter(DeviceAkkuPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
