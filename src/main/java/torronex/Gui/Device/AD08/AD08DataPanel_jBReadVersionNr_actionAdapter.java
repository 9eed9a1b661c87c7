/*
 * Forwards a click on the read-version button to AD08DataPanel.jBReadVersionNr_actionPerformed,
 * passing the event through unchanged.
 */
package torronex.Gui.Device.AD08;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08DataPanel_jBReadVersionNr_actionAdapter implements ActionListener{
  private AD08DataPanel adaptee;
  AD08DataPanel_jBReadVersionNr_actionAdapter(AD08DataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadVersionNr_actionPerformed(e);
  }
}
