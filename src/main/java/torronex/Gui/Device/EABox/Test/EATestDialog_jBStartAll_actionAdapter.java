/*
 * Forwards clicks on the start-all button to EATestDialog.jBStartAll_actionPerformed, which starts
 * or stops testing of all devices.
 */
package torronex.Gui.Device.EABox.Test;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EATestDialog_jBStartAll_actionAdapter implements ActionListener {
  private EATestDialog adaptee;
  EATestDialog_jBStartAll_actionAdapter(EATestDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBStartAll_actionPerformed(e);
  }
}
