/*
 * Forwards every action event it receives to jBStart_actionPerformed on the SV9UpdatePanel given
 * at construction.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9UpdatePanel_jBStart_actionAdapter implements ActionListener {
  private SV9UpdatePanel adaptee;
  SV9UpdatePanel_jBStart_actionAdapter(SV9UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBStart_actionPerformed(e);
  }
}
