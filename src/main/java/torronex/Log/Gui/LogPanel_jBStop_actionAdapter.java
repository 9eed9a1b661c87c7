/*
 * Forwards Stop button clicks to LogPanel.jBStop_actionPerformed, so jbInit can register that
 * handler as an ActionListener.
 */
package torronex.Log.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogPanel_jBStop_actionAdapter implements ActionListener {
  private LogPanel adaptee;

  LogPanel_jBStop_actionAdapter(LogPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBStop_actionPerformed(e);
  }
}
