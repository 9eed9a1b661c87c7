/*
 * Forwards each action event it receives to jBSelect_actionPerformed of the MSL3UpdatePanel
 * instance given to its constructor.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBSelect_actionAdapter
    implements ActionListener {
  private MSL3UpdatePanel adaptee;
  DeviceUpdatePanel_jBSelect_actionAdapter(MSL3UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBSelect_actionPerformed(e);
  }
}
