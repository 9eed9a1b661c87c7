/*
 * Passes each action event it receives to jBRead_actionPerformed on the panel given at
 * construction; jbInit registers it on the Read button.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StulzDeviceParaPanel_jBRead_actionAdapter implements ActionListener {
  private StulzDeviceParaPanel adaptee;
  StulzDeviceParaPanel_jBRead_actionAdapter(StulzDeviceParaPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
