/*
 * Forwards action events to AddressDeviceMainPanel.jBSave_actionPerformed on the panel given at
 * construction, so the handling logic stays in the panel.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddressDeviceMainPanel_jBSave_actionAdapter implements ActionListener {
  private AddressDeviceMainPanel adaptee;
  AddressDeviceMainPanel_jBSave_actionAdapter(AddressDeviceMainPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBSave_actionPerformed(e);
  }
}
