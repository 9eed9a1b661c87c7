/*
 * Forwards clicks on the PC-time button to GSMDataPanel, which sets the device clock from the PC
 * and writes it.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMDataPanel_jBPCTime_actionAdapter implements ActionListener {
  private GSMDataPanel adaptee;
  GSMDataPanel_jBPCTime_actionAdapter(GSMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBPCTime_actionPerformed(e);
  }
}
