/*
 * Keeps one MSL2SMSPanel from construction. Each event calls jBRead_actionPerformed on it, on the
 * thread that delivers the event.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adapter für Lesen */
class MSLSMSPanel_jBRead_actionAdapter implements ActionListener {
  private MSL2SMSPanel adaptee;

  MSLSMSPanel_jBRead_actionAdapter(MSL2SMSPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Passes the click event unchanged to the panel's SMS read handler.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
