/*
 * Passes the output Clear button's action events to InOutPanel.jBClearOut_actionPerformed, which
 * empties the area showing port output.
 */
package torronex.Gui.Terminal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InOutPanel_jBClearOut_actionAdapter implements ActionListener {
  private InOutPanel adaptee;
  InOutPanel_jBClearOut_actionAdapter(InOutPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBClearOut_actionPerformed(e);
  }
}
