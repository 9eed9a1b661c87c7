/*
 * Forwards each action event it receives, unchanged, to jBWriteDeviceAddress_actionPerformed on
 * the MSLDataPanel given at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class MSLDataPanel_jBWriteDeviceAddress_actionAdapter implements ActionListener {
  private MSLDataPanel adaptee;
  MSLDataPanel_jBWriteDeviceAddress_actionAdapter(MSLDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteDeviceAddress_actionPerformed(e);
  }
}
