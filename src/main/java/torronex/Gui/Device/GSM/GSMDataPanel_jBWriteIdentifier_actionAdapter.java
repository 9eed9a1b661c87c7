/*
 * Forwards clicks on the write-identifier button to GSMDataPanel, which copies the field text into
 * the device and writes it.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMDataPanel_jBWriteIdentifier_actionAdapter implements ActionListener {
  private GSMDataPanel adaptee;
  GSMDataPanel_jBWriteIdentifier_actionAdapter(GSMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}
