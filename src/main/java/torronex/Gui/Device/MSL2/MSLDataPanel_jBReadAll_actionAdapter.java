/*
 * Passes each action event of its button on to jBReadAll_actionPerformed of the MSL2DataPanel it
 * was built with.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDataPanel_jBReadAll_actionAdapter implements ActionListener {
  private MSL2DataPanel adaptee;

  MSLDataPanel_jBReadAll_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadAll_actionPerformed(e);
  }
}
