/*
 * Forwards a click on the read-time button to AD08DataPanel.jBReadTime_actionPerformed, passing
 * the event through unchanged.
 */
package torronex.Gui.Device.AD08;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08DataPanel_jBReadTime_actionAdapter implements ActionListener{
  private AD08DataPanel adaptee;
  AD08DataPanel_jBReadTime_actionAdapter(AD08DataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadTime_actionPerformed(e);
  }
}
