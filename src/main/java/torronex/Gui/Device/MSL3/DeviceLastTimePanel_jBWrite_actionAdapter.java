/*
 * Passes every action event unchanged to jBWrite_actionPerformed on the MSL3LastTimePanel supplied
 * at construction time.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceLastTimePanel_jBWrite_actionAdapter
    implements ActionListener {
  private MSL3LastTimePanel adaptee;
  DeviceLastTimePanel_jBWrite_actionAdapter(MSL3LastTimePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
