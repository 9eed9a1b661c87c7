/*
 * Forwards each action event from its registered button unchanged to the EDLDataPanel method
 * jBWriteIdentifier_actionPerformed.
 */
package torronex.Gui.Device.EDL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDLDataPanel_jBWriteIdentifier_actionAdapter implements ActionListener {
  private EDLDataPanel adaptee;
  EDLDataPanel_jBWriteIdentifier_actionAdapter(EDLDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}
