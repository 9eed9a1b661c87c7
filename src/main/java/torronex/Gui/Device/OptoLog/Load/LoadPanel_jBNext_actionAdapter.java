/*
 * Forwards clicks of the ">>" button to LoadPanel.jBNext_actionPerformed, which moves the date
 * range forward and reads again.
 */
package torronex.Gui.Device.OptoLog.Load;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadPanel_jBNext_actionAdapter implements ActionListener {
  private LoadPanel adaptee;
  LoadPanel_jBNext_actionAdapter(LoadPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBNext_actionPerformed(e);
  }
}
