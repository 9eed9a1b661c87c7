/*
 * Forwards each action event it receives, unchanged, to OptoLogSynchPanel.jBStop_actionPerformed,
 * so the panel handles the click in an ordinary method.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogSynchPanel_jBStop_actionAdapter implements ActionListener {
  private OptoLogSynchPanel adaptee;
  OptoLogSynchPanel_jBStop_actionAdapter(OptoLogSynchPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBStop_actionPerformed(e);
  }
}
