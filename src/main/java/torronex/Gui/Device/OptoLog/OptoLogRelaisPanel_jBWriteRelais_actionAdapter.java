/*
 * Passes action events from the relay Schalten button, registered in OptoLogRelaisPanel.jbInit, on
 * to that panel's jBWriteRelais_actionPerformed.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogRelaisPanel_jBWriteRelais_actionAdapter
    implements ActionListener {
  private OptoLogRelaisPanel adaptee;
  OptoLogRelaisPanel_jBWriteRelais_actionAdapter(OptoLogRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteRelais_actionPerformed(e);
  }
}
