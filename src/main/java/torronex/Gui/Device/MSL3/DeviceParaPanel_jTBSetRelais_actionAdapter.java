/*
 * Passes every action event unchanged to jTBSetRelais_actionPerformed on the MSL3ParaPanelAlt
 * instance supplied at construction time.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceParaPanel_jTBSetRelais_actionAdapter
    implements ActionListener {
  private MSL3ParaPanelAlt adaptee;
  DeviceParaPanel_jTBSetRelais_actionAdapter(MSL3ParaPanelAlt adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jTBSetRelais_actionPerformed(e);
  }
}
