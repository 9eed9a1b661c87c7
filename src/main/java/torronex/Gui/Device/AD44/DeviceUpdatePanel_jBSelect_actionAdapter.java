/*
 * Forwards clicks on the update panel's select button to jBSelect_actionPerformed.
 */
package torronex.Gui.Device.AD44;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBSelect_actionAdapter implements ActionListener{
  private AD44UpdatePanel adaptee;
  DeviceUpdatePanel_jBSelect_actionAdapter(AD44UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBSelect_actionPerformed(e);
  }
}
