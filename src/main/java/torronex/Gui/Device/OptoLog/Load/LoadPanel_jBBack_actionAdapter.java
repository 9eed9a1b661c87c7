/*
 * Forwards clicks of the "<<" button to LoadPanel.jBBack_actionPerformed, which shifts the date
 * range back and reads again.
 */
package torronex.Gui.Device.OptoLog.Load;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadPanel_jBBack_actionAdapter implements ActionListener {
  private LoadPanel adaptee;
  LoadPanel_jBBack_actionAdapter(LoadPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBBack_actionPerformed(e);
  }
}
