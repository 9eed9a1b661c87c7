/*
 * Forwards clicks on the read-time button to GSMDataPanel, which starts a new date reader for the
 * device.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMDataPanel_jBReadTime_actionAdapter implements ActionListener {
  private GSMDataPanel adaptee;
  GSMDataPanel_jBReadTime_actionAdapter(GSMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadTime_actionPerformed(e);
  }
}
