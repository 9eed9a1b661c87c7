/*
 * Forwards action events from the Write button to jBWrite_actionPerformed on the panel passed to
 * the constructor, keeping the listener outside that panel.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StulzDeviceDigitalPanel_jBWrite_actionAdapter implements ActionListener {
  private StulzDeviceDigitalPanel adaptee;
  StulzDeviceDigitalPanel_jBWrite_actionAdapter(StulzDeviceDigitalPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
