/*
 * Forwards clicks on the end button to EATestDialog.jBEnd_actionPerformed, which stops the test
 * threads and disposes the dialog.
 */
package torronex.Gui.Device.EABox.Test;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EATestDialog_jBEnd_actionAdapter implements ActionListener {
  private EATestDialog adaptee;
  EATestDialog_jBEnd_actionAdapter(EATestDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBEnd_actionPerformed(e);
  }
}
