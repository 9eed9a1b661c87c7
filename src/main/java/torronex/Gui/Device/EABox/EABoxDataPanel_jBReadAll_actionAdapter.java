/*
 * Forwards clicks on the read-all button to the panel, which runs all five readers as a single
 * list.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBReadAll_actionAdapter implements ActionListener {
  private EABoxDataPanel adaptee;
  EABoxDataPanel_jBReadAll_actionAdapter(EABoxDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadAll_actionPerformed(e);
  }
}
