/*
 * Forwards clicks on the status-SMS button to MSLExtraPanel, which sets the relay flags and writes
 * them to address 2.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLExtraPanel_jBSendSMS_actionAdapter implements ActionListener {
  private MSLExtraPanel adaptee;

  MSLExtraPanel_jBSendSMS_actionAdapter(MSLExtraPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBSendSMS_actionPerformed(e);
  }
}
