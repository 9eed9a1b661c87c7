/*
 * Forwards each action event from its registered button unchanged to the EDLDataPanel method
 * jBReadLastPeriod_actionPerformed.
 */
package torronex.Gui.Device.EDL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDLDataPanel_jBReadLastPeriod_actionAdapter implements ActionListener {
  private EDLDataPanel adaptee;
  EDLDataPanel_jBReadLastPeriod_actionAdapter(EDLDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadLastPeriod_actionPerformed(e);
  }
}
