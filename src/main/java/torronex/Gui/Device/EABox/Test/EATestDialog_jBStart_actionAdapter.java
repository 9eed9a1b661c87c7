/*
 * Forwards clicks on the single-device start button to EATestDialog.jBStart_actionPerformed, which
 * starts or stops the single-device test.
 */
package torronex.Gui.Device.EABox.Test;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EATestDialog_jBStart_actionAdapter implements ActionListener {
  private EATestDialog adaptee;
  EATestDialog_jBStart_actionAdapter(EATestDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBStart_actionPerformed(e);
  }
}
