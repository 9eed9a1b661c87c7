/*
 * Forwards each action event to the given AD08DataPanel's jBPCTime_actionPerformed handler,
 * unchanged.
 */
package torronex.Gui.Device.AD08;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08DataPanel_jBPCTime_actionAdapter implements ActionListener {
  private AD08DataPanel adaptee;
  AD08DataPanel_jBPCTime_actionAdapter(AD08DataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBPCTime_actionPerformed(e);
  }
}
