/*
 * Forwards each action event from the button it is attached to to
 * jBReadFirstPeriod_actionPerformed of the MSL2DataPanel it was built with.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDataPanel_jBReadFirstPeriod_actionAdapter
    implements ActionListener {
  private MSL2DataPanel adaptee;

  MSLDataPanel_jBReadFirstPeriod_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadFirstPeriod_actionPerformed(e);
  }
}
