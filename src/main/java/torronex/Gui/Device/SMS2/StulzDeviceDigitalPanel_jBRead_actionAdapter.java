/*
 * Forwards action events from the Read button to jBRead_actionPerformed on the panel passed to the
 * constructor, keeping the listener outside that panel.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StulzDeviceDigitalPanel_jBRead_actionAdapter implements ActionListener {
  private StulzDeviceDigitalPanel adaptee;
  StulzDeviceDigitalPanel_jBRead_actionAdapter(StulzDeviceDigitalPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
