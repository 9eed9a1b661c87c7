/*
 * Keeps one MSL2SMSPanel from construction. Each event calls jBWrite_actionPerformed on it, and
 * the adapter adds no logic of its own.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adapter für Schreiben */
class MSLSMSPanel_jBWrite_actionAdapter implements ActionListener {
  private MSL2SMSPanel adaptee;

  MSLSMSPanel_jBWrite_actionAdapter(MSL2SMSPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Passes the click event unchanged to the panel's SMS write handler.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
