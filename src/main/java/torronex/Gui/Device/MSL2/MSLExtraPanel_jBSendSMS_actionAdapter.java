/*
 * Bound to one MSL2ExtraPanel when built. It adds no logic of its own, so everything the SMS
 * button does lives in that handler.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks of jBSendSMS to the panel's jBSendSMS_actionPerformed handler.
 */
class MSLExtraPanel_jBSendSMS_actionAdapter implements ActionListener {
  private MSL2ExtraPanel adaptee;

  MSLExtraPanel_jBSendSMS_actionAdapter(MSL2ExtraPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBSendSMS_actionPerformed(e);
  }
}
