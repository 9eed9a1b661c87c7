/*
 * Passes each action event it receives to jBStop_actionPerformed on the panel given at
 * construction; jbInit registers it on the Stop button.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StulzDeviceParaPanel_jBStop_actionAdapter implements ActionListener {
  private StulzDeviceParaPanel adaptee;
  StulzDeviceParaPanel_jBStop_actionAdapter(StulzDeviceParaPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBStop_actionPerformed(e);
  }
}
