/*
 * Forwards each action event it receives to jBRead_actionPerformed of the MSL3AkkuPanel given to
 * its constructor.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceAkkuPanel_jBRead_actionAdapter
    implements ActionListener {
  private MSL3AkkuPanel adaptee;
  DeviceAkkuPanel_jBRead_actionAdapter(MSL3AkkuPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
