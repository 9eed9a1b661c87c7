/*
 * Forwards each action event to jBCancel_actionPerformed of the MSL3EventPanel passed in, keeping
 * the handling logic in that panel.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceEventPanel_jBCancel_actionAdapter
    implements ActionListener {
  private MSL3EventPanel adaptee;
  DeviceEventPanel_jBCancel_actionAdapter(MSL3EventPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBCancel_actionPerformed(e);
  }
}
