/*
 * Forwards clicks on the update panel's start button to jBStart_actionPerformed.
 */
package torronex.Gui.Device.AD44;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBStart_actionAdapter implements ActionListener{
  private AD44UpdatePanel adaptee;
  DeviceUpdatePanel_jBStart_actionAdapter(AD44UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBStart_actionPerformed(e);
  }
}
