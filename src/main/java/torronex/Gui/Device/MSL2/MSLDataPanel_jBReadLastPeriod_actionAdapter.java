/*
 * Forwards each action event from its button to jBReadLastPeriod_actionPerformed of the
 * MSL2DataPanel given at construction.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDataPanel_jBReadLastPeriod_actionAdapter
    implements ActionListener {
  private MSL2DataPanel adaptee;

  MSLDataPanel_jBReadLastPeriod_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadLastPeriod_actionPerformed(e);
  }
}
