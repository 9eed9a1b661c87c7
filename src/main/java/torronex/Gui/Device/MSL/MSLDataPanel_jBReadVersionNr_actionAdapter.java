/*
 * Forwards each action event it receives, unchanged, to jBReadVersionNr_actionPerformed on the
 * MSLDataPanel given at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class MSLDataPanel_jBReadVersionNr_actionAdapter implements ActionListener {
  private MSLDataPanel adaptee;
  MSLDataPanel_jBReadVersionNr_actionAdapter(MSLDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadVersionNr_actionPerformed(e);
  }
}
