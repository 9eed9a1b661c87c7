/*
 * Passes action events from the synchronous-input Lesen button, registered in
 * OptoLogRelaisPanel.jbInit, on to that panel's jBReadSynchron_actionPerformed.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogRelaisPanel_jBReadSynchron_actionAdapter
    implements ActionListener {
  private OptoLogRelaisPanel adaptee;
  OptoLogRelaisPanel_jBReadSynchron_actionAdapter(OptoLogRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadSynchron_actionPerformed(e);
  }
}
