/*
 * Forwards clicks on the identifier read button to the panel, which starts a reader for the
 * identifier.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBReadIdentifier_actionAdapter implements ActionListener {
  private EABoxDataPanel adaptee;
  EABoxDataPanel_jBReadIdentifier_actionAdapter(EABoxDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}
