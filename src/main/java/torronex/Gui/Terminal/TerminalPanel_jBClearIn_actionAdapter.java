/*
 * Passes Clear button clicks on to jBClearIn_actionPerformed of the panel it was built with.
 */
package torronex.Gui.Terminal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TerminalPanel_jBClearIn_actionAdapter implements ActionListener {
  private TerminalPanel adaptee;

  TerminalPanel_jBClearIn_actionAdapter(TerminalPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBClearIn_actionPerformed(e);
  }
}
