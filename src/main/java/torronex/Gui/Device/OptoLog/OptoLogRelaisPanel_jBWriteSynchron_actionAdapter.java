/*
 * Passes action events from the synchronous-input Schreiben button, registered in
 * OptoLogRelaisPanel.jbInit, on to that panel's jBWriteSynchron_actionPerformed.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogRelaisPanel_jBWriteSynchron_actionAdapter
    implements ActionListener {
  private OptoLogRelaisPanel adaptee;
  OptoLogRelaisPanel_jBWriteSynchron_actionAdapter(OptoLogRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteSynchron_actionPerformed(e);
  }
}
