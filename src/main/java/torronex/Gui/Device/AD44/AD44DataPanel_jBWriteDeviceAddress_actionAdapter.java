/*
 * Forwards every action event it receives to AD44DataPanel.jBWriteDeviceAddress_actionPerformed on
 * the panel supplied when the listener is constructed.
 */
package torronex.Gui.Device.AD44;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD44DataPanel_jBWriteDeviceAddress_actionAdapter
    implements ActionListener {
  private AD44DataPanel adaptee;

  AD44DataPanel_jBWriteDeviceAddress_actionAdapter(AD44DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteDeviceAddress_actionPerformed(e);
  }
}
