/*
 * Forwards Read button clicks to LogPanel.jBRead_actionPerformed, so jbInit can register that
 * handler as an ActionListener.
 */
package torronex.Log.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogPanel_jBRead_actionAdapter implements ActionListener {
  private LogPanel adaptee;

  LogPanel_jBRead_actionAdapter(LogPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
