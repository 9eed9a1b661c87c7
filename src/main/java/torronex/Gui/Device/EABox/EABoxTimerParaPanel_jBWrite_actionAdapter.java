/*
 * Forwards the write button's action events to EABoxTimerParaPanel.jBWrite_actionPerformed on the
 * panel given at construction.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxTimerParaPanel_jBWrite_actionAdapter implements ActionListener {
  private EABoxTimerParaPanel adaptee;
  EABoxTimerParaPanel_jBWrite_actionAdapter(EABoxTimerParaPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
