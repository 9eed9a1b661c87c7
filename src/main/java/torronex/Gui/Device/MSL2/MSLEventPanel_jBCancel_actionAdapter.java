/*
 * Keeps the MSL2EventPanel given at construction and calls its jBCancel_actionPerformed with each
 * ActionEvent, on the thread that delivers the event.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class MSLEventPanel_jBCancel_actionAdapter implements ActionListener {
  private MSL2EventPanel adaptee;
  MSLEventPanel_jBCancel_actionAdapter(MSL2EventPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBCancel_actionPerformed(e);
  }
}
