/*
 * Forwards clicks on the Read button to SV9DiagPanel.jBRead_actionPerformed, keeping the panel as
 * adaptee.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9DiagPanel_jBRead_actionAdapter implements ActionListener {
  private SV9DiagPanel adaptee;

  SV9DiagPanel_jBRead_actionAdapter(SV9DiagPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
