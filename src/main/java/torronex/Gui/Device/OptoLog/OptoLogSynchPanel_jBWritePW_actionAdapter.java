/*
 * Forwards each action event it receives, unchanged, to
 * OptoLogSynchPanel.jBWritePW_actionPerformed, keeping the panel given at construction as its only
 * state.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogSynchPanel_jBWritePW_actionAdapter implements ActionListener {
  private OptoLogSynchPanel adaptee;
  OptoLogSynchPanel_jBWritePW_actionAdapter(OptoLogSynchPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWritePW_actionPerformed(e);
  }
}
