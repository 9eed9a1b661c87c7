/*
 * Forwards clicks of the read button to LoadPanel.jBRead_actionPerformed, which starts a new read
 * for the entered date range.
 */
package torronex.Gui.Device.OptoLog.Load;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadPanel_jBRead_actionAdapter implements ActionListener {
  private LoadPanel adaptee;
  LoadPanel_jBRead_actionAdapter(LoadPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
