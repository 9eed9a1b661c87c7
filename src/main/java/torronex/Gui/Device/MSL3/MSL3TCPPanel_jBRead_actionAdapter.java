/*
 * Forwards clicks on the Read button to MSL3TCPPanel.jBRead_actionPerformed; the panel's jbInit
 * registers it on that button.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL3TCPPanel_jBRead_actionAdapter implements ActionListener {
  private MSL3TCPPanel adaptee;
  MSL3TCPPanel_jBRead_actionAdapter(MSL3TCPPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
