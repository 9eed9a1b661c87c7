/*
 * Forwards clicks on the write-time button to GSMDataPanel, which copies the edited time into the
 * device and writes it.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMDataPanel_jBWrite_actionAdapter implements ActionListener {
  private GSMDataPanel adaptee;
  GSMDataPanel_jBWrite_actionAdapter(GSMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
