/*
 * Forwards clicks on the PC-time button to the ZEM data panel's jBPCTime_actionPerformed, passing
 * the event through unchanged.
 */
package torronex.Gui.Device.ZEM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VidaDataPanel_jBPCTime_actionAdapter implements ActionListener {
  private ZEMDataPanel adaptee;
  VidaDataPanel_jBPCTime_actionAdapter(ZEMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBPCTime_actionPerformed(e);
  }
}
