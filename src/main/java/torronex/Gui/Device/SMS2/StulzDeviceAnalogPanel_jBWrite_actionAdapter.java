/*
 * Passes every action event from the write button, where jbInit registers it, straight to
 * StulzDeviceAnalogPanel.jBWrite_actionPerformed.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StulzDeviceAnalogPanel_jBWrite_actionAdapter implements ActionListener {
  private StulzDeviceAnalogPanel adaptee;
  StulzDeviceAnalogPanel_jBWrite_actionAdapter(StulzDeviceAnalogPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
