/*
 * Passes the input Clear button's action events to InOutPanel.jBClearIn_actionPerformed, which
 * empties the input area and resets its send offset.
 */
package torronex.Gui.Terminal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InOutPanel_jBClearIn_actionAdapter implements ActionListener {
  private InOutPanel adaptee;
  InOutPanel_jBClearIn_actionAdapter(InOutPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBClearIn_actionPerformed(e);
  }
}
