/*
 * Keeps one MSL2SMSPanel from construction. Every event calls jBCancel_actionPerformed on it, and
 * the adapter has no state of its own.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adapter für Abbrechen */
class MSLSMSPanel_jBCancel_actionAdapter implements ActionListener {
  private MSL2SMSPanel adaptee;

  MSLSMSPanel_jBCancel_actionAdapter(MSL2SMSPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Passes the click event unchanged to the panel's cancel handler.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.jBCancel_actionPerformed(e);
  }
}
