/*
 * Forwards clicks of the close button to LoadPanel.jBClose_actionPerformed, which disposes the
 * owning dialog when there is one.
 */
package torronex.Gui.Device.OptoLog.Load;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadPanel_jBClose_actionAdapter implements ActionListener {
  private LoadPanel adaptee;
  LoadPanel_jBClose_actionAdapter(LoadPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBClose_actionPerformed(e);
  }
}
