/*
 * Forwards clicks on the write-address button to GSMDataPanel, which parses the address field and
 * starts an address writer.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMDataPanel_jBWriteDeviceAddress_actionAdapter implements ActionListener {
  private GSMDataPanel adaptee;
  GSMDataPanel_jBWriteDeviceAddress_actionAdapter(GSMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteDeviceAddress_actionPerformed(e);
  }
}
