/*
 * Forwards each action event from its registered button unchanged to the EDLDataPanel method
 * jBWrite_actionPerformed.
 */
package torronex.Gui.Device.EDL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDLDataPanel_jBWrite_actionAdapter implements ActionListener {
  private EDLDataPanel adaptee;
  EDLDataPanel_jBWrite_actionAdapter(EDLDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
