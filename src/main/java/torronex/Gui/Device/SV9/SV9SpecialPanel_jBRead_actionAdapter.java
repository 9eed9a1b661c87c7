/*
 * Forwards every action event it receives, unchanged, to the jBRead_actionPerformed handler of the
 * SV9SpecialPanel given to its constructor.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9SpecialPanel_jBRead_actionAdapter implements ActionListener {
  private SV9SpecialPanel adaptee;
  SV9SpecialPanel_jBRead_actionAdapter(SV9SpecialPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
