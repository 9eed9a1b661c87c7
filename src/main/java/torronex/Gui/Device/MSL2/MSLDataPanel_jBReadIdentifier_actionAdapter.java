/*
 * Forwards each action event from its button to jBReadIdentifier_actionPerformed of the
 * MSL2DataPanel given at construction.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDataPanel_jBReadIdentifier_actionAdapter implements ActionListener {
  private MSL2DataPanel adaptee;

  MSLDataPanel_jBReadIdentifier_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}
