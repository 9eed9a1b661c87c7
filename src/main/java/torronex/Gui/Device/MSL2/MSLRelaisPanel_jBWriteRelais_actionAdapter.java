/*
 * Keeps one MSL2RelaisPanel from construction and runs its jBWriteRelais_actionPerformed for every
 * event, on the thread that delivers the event.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adapter für Schreiben Relais */
class MSLRelaisPanel_jBWriteRelais_actionAdapter implements ActionListener {
  private MSL2RelaisPanel adaptee;

  MSLRelaisPanel_jBWriteRelais_actionAdapter(MSL2RelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Passes the click event unchanged to the panel's handler for switching the relays.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteRelais_actionPerformed(e);
  }
}
