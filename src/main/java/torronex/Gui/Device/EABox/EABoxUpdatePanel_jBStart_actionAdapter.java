/*
 * Forwards the start button's action events to EABoxUpdatePanel.jBStart_actionPerformed on the
 * panel given at construction.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxUpdatePanel_jBStart_actionAdapter implements ActionListener {
  private EABoxUpdatePanel adaptee;
  EABoxUpdatePanel_jBStart_actionAdapter(EABoxUpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBStart_actionPerformed(e);
  }
}
