/*
 * Forwards each action event it receives to jBWrite_actionPerformed of the MSL3ParaPanelAlt
 * instance given to its constructor.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceParaPanel_jBWrite_actionAdapter
    implements ActionListener {
  private MSL3ParaPanelAlt adaptee;
  DeviceParaPanel_jBWrite_actionAdapter(MSL3ParaPanelAlt adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
