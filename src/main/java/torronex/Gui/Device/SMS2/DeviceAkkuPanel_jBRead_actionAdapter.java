/*
 * Forwards clicks on the read button of a DeviceAkkuPanel to its jBRead_actionPerformed handler,
 * passing the event unchanged.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceAkkuPanel_jBRead_actionAdapter implements ActionListener {
  private DeviceAkkuPanel adaptee;
  DeviceAkkuPanel_jBRead_actionAdapter(DeviceAkkuPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
