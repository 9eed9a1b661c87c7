/*
 * Forwards each action event it receives to jBRead_actionPerformed of the MSL3GPRSPanel given to
 * its constructor.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceGPRSPanel_jBRead_actionAdapter
    implements ActionListener {
  private MSL3GPRSPanel adaptee;
  DeviceGPRSPanel_jBRead_actionAdapter(MSL3GPRSPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
