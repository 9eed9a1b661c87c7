/*
 * Passes each action event it receives to jTBSetRelais_actionPerformed on the panel given at
 * construction; jbInit registers it on the relay toggle button.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StulzDeviceParaPanel_jTBSetRelais_actionAdapter implements ActionListener {
  private StulzDeviceParaPanel adaptee;

  StulzDeviceParaPanel_jTBSetRelais_actionAdapter(StulzDeviceParaPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jTBSetRelais_actionPerformed(e);
  }

}
