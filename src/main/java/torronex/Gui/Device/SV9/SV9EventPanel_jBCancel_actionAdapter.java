/*
 * Forwards clicks on the Cancel button to SV9EventPanel.jBCancel_actionPerformed, which stops the
 * running reader.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9EventPanel_jBCancel_actionAdapter implements ActionListener {
  private SV9EventPanel adaptee;

  SV9EventPanel_jBCancel_actionAdapter(SV9EventPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBCancel_actionPerformed(e);
  }
}
