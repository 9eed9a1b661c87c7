/*
 * Forwards Save button clicks to LogPanel.jBSave_actionPerformed, so jbInit can register that
 * handler as an ActionListener.
 */
package torronex.Log.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogPanel_jBSave_actionAdapter implements ActionListener {
  private LogPanel adaptee;

  LogPanel_jBSave_actionAdapter(LogPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBSave_actionPerformed(e);
  }
}
