/*
 * Forwards action events from the read-time button to the ZEM data panel's
 * jBReadTime_actionPerformed, with the event passed through unchanged.
 */
package torronex.Gui.Device.ZEM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VidaDataPanel_jBReadTime_actionAdapter implements ActionListener {
  private ZEMDataPanel adaptee;
  VidaDataPanel_jBReadTime_actionAdapter(ZEMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadTime_actionPerformed(e);
  }
}
