/*
 * Forwards each action event it receives, unchanged, to jBReadIdentifier_actionPerformed on the
 * MSLDataPanel given at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class MSLDataPanel_jBReadIdentifier_actionAdapter implements ActionListener {
  private MSLDataPanel adaptee;
  MSLDataPanel_jBReadIdentifier_actionAdapter(MSLDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}
