/*
 * Passes every action event unchanged to jBWrite_actionPerformed on the MSL3GSMPanel supplied at
 * construction.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceGSMPanel_jBWrite_actionAdapter
    implements ActionListener {
  private MSL3GSMPanel adaptee;
  DeviceGSMPanel_jBWrite_actionAdapter(MSL3GSMPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
