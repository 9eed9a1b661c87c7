/*
 * Forwards every action event it receives to jBSelect_actionPerformed on the SV9UpdatePanel given
 * at construction.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9UpdatePanel_jBSelect_actionAdapter implements ActionListener {
  private SV9UpdatePanel adaptee;
  SV9UpdatePanel_jBSelect_actionAdapter(SV9UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBSelect_actionPerformed(e);
  }
}
