/*
 * Routes action events to DeviceFrame.jMITest_actionPerformed on the frame passed in, which then
 * swaps in a new device test panel.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceFrame_jMITest_actionAdapter implements ActionListener {
  private DeviceFrame adaptee;
  DeviceFrame_jMITest_actionAdapter(DeviceFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMITest_actionPerformed(e);
  }
}
