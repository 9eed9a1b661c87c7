/*
 * Passes every action event from the read button, where jbInit registers it, straight to
 * StulzDeviceAnalogPanel.jBRead_actionPerformed.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StulzDeviceAnalogPanel_jBRead_actionAdapter implements ActionListener {
  private StulzDeviceAnalogPanel adaptee;
  StulzDeviceAnalogPanel_jBRead_actionAdapter(StulzDeviceAnalogPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
