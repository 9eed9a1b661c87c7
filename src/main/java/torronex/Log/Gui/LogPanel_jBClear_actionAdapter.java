/*
 * Forwards Clear button clicks to LogPanel.jBClear_actionPerformed, so jbInit can register that
 * handler as an ActionListener.
 */
package torronex.Log.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogPanel_jBClear_actionAdapter implements ActionListener {
  private LogPanel adaptee;

  LogPanel_jBClear_actionAdapter(LogPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBClear_actionPerformed(e);
  }
}
