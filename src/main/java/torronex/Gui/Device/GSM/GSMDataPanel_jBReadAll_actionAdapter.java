/*
 * Forwards clicks on the read-all button to GSMDataPanel, which reads time, version and identifier
 * one after another.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMDataPanel_jBReadAll_actionAdapter implements ActionListener {
  private GSMDataPanel adaptee;
  GSMDataPanel_jBReadAll_actionAdapter(GSMDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadAll_actionPerformed(e);
  }
}
