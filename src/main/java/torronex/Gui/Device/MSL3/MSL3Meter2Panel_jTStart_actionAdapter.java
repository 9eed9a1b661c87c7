/*
 * Forwards each action event it receives to jTStart_actionPerformed on the MSL3Meter2Panel passed
 * to its constructor.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL3Meter2Panel_jTStart_actionAdapter implements ActionListener {
  private MSL3Meter2Panel adaptee;
  MSL3Meter2Panel_jTStart_actionAdapter(MSL3Meter2Panel adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jTStart_actionPerformed(e);
  }
}
