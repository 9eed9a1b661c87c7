/*
 * Forwards each action event it receives to jBRead_actionPerformed of the MSL3GSMPanel given to
 * its constructor.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceGSMPanel_jBRead_actionAdapter
    implements ActionListener {
  private MSL3GSMPanel adaptee;
  DeviceGSMPanel_jBRead_actionAdapter(MSL3GSMPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
