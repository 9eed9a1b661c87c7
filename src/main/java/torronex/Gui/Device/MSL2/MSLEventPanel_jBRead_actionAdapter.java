/*
 * Keeps one MSL2EventPanel from construction and passes every ActionEvent it receives, unchanged,
 * to that panel's jBRead_actionPerformed.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class MSLEventPanel_jBRead_actionAdapter implements ActionListener {
  private MSL2EventPanel adaptee;
  MSLEventPanel_jBRead_actionAdapter(MSL2EventPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
