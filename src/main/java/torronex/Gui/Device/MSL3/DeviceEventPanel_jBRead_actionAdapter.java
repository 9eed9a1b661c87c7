/*
 * Passes every action event unchanged to jBRead_actionPerformed on the MSL3EventPanel supplied at
 * construction.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceEventPanel_jBRead_actionAdapter
    implements ActionListener {
  private MSL3EventPanel adaptee;
  DeviceEventPanel_jBRead_actionAdapter(MSL3EventPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
