/*
 * Forwards a click on the write button to AD08DataPanel.jBWrite_actionPerformed, passing the event
 * through unchanged.
 */
package torronex.Gui.Device.AD08;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08DataPanel_jBWrite_actionAdapter implements ActionListener{
  private AD08DataPanel adaptee;
  AD08DataPanel_jBWrite_actionAdapter(AD08DataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
