/*
 * Passes each action event it receives to jBWrite_actionPerformed on the panel given at
 * construction; jbInit registers it on the Write button.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StulzDeviceParaPanel_jBWrite_actionAdapter implements ActionListener {
  private StulzDeviceParaPanel adaptee;
  StulzDeviceParaPanel_jBWrite_actionAdapter(StulzDeviceParaPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
