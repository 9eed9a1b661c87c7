/*
 * Forwards each click of the read button to the owning panel's jBRead_actionPerformed, passing the
 * ActionEvent through unchanged.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL2MBusLogPanel_jBRead_actionAdapter
    implements ActionListener {
  private MSL2MBusLogPanel adaptee;
  MSL2MBusLogPanel_jBRead_actionAdapter(MSL2MBusLogPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
