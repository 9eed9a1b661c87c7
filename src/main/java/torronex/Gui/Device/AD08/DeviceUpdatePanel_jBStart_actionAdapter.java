/*
 * Forwards clicks on the update start button to AD08UpdatePanel.jBStart_actionPerformed, which
 * saves the path and starts the update.
 */
package torronex.Gui.Device.AD08;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBStart_actionAdapter implements ActionListener {
  private AD08UpdatePanel adaptee;

  DeviceUpdatePanel_jBStart_actionAdapter(AD08UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBStart_actionPerformed(e);
  }
}
