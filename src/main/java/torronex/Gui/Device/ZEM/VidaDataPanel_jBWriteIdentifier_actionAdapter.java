/*
 * Forwards action events from the write-identifier button to the ZEM data panel's
 * jBWriteIdentifier_actionPerformed, passing the event through unchanged.
 */
package torronex.Gui.Device.ZEM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VidaDataPanel_jBWriteIdentifier_actionAdapter implements ActionListener {
  private ZEMDataPanel adaptee;
  VidaDataPanel_jBWriteIdentifier_actionAdapter(ZEMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}
