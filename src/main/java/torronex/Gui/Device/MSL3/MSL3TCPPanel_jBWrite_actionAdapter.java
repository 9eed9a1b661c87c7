/*
 * Forwards clicks on the Write button to MSL3TCPPanel.jBWrite_actionPerformed; the panel's jbInit
 * registers it on that button.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL3TCPPanel_jBWrite_actionAdapter implements ActionListener {
  private MSL3TCPPanel adaptee;
  MSL3TCPPanel_jBWrite_actionAdapter(MSL3TCPPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
