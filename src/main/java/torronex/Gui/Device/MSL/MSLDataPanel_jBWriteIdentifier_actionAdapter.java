/*
 * Forwards each action event it receives, unchanged, to jBWriteIdentifier_actionPerformed on the
 * MSLDataPanel given at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class MSLDataPanel_jBWriteIdentifier_actionAdapter implements ActionListener {
  private MSLDataPanel adaptee;
  MSLDataPanel_jBWriteIdentifier_actionAdapter(MSLDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}
