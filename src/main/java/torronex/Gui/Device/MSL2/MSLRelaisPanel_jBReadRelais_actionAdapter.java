/*
 * Keeps one MSL2RelaisPanel given at construction. Each event runs jBReadRelais_actionPerformed on
 * that panel, on the thread that delivers the event, and the adapter has no state of its own.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adapter für Lesen Relais */
class MSLRelaisPanel_jBReadRelais_actionAdapter implements ActionListener {
  private MSL2RelaisPanel adaptee;

  MSLRelaisPanel_jBReadRelais_actionAdapter(MSL2RelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Passes the click event unchanged to the panel's handler for reading the relays.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadRelais_actionPerformed(e);
  }
}
