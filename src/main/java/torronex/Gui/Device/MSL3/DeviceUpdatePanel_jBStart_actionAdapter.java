/*
 * Passes every action event unchanged to jBStart_actionPerformed on the MSL3UpdatePanel instance
 * supplied at construction time.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBStart_actionAdapter
    implements ActionListener {
  private MSL3UpdatePanel adaptee;
  DeviceUpdatePanel_jBStart_actionAdapter(MSL3UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBStart_actionPerformed(e);
  }
}
