/*
 * Forwards the read button's action events to EABoxTimerParaPanel.jBRead_actionPerformed on the
 * panel given at construction.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxTimerParaPanel_jBRead_actionAdapter implements ActionListener {
  private EABoxTimerParaPanel adaptee;
  EABoxTimerParaPanel_jBRead_actionAdapter(EABoxTimerParaPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
