/*
 * Forwards clicks on the read-version button to GSMDataPanel, which starts a new version number
 * reader for the device.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMDataPanel_jBReadVersionNr_actionAdapter implements ActionListener {
  private GSMDataPanel adaptee;
  GSMDataPanel_jBReadVersionNr_actionAdapter(GSMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadVersionNr_actionPerformed(e);
  }
}
