/*
 * Forwards action events from the read-identifier button to the ZEM data panel's
 * jBReadIdentifier_actionPerformed, passing the event through unchanged.
 */
package torronex.Gui.Device.ZEM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VidaDataPanel_jBReadIdentifier_actionAdapter implements ActionListener {
  private ZEMDataPanel adaptee;
  VidaDataPanel_jBReadIdentifier_actionAdapter(ZEMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}
