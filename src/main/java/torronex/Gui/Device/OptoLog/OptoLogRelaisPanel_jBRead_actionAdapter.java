/*
 * Passes action events from the inputs Lesen button, registered in OptoLogRelaisPanel.jbInit, on
 * to that panel's jBRead_actionPerformed.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogRelaisPanel_jBRead_actionAdapter
    implements ActionListener {
  private OptoLogRelaisPanel adaptee;
  OptoLogRelaisPanel_jBRead_actionAdapter(OptoLogRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
