/*
 * Forwards every action event it receives to jBRead_actionPerformed on the SV9StatePanel given at
 * construction.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9StatePanel_jBRead_actionAdapter implements ActionListener {
  private SV9StatePanel adaptee;
  SV9StatePanel_jBRead_actionAdapter(SV9StatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
