/*
 * Forwards the select button's action events to EABoxUpdatePanel.jBSelect_actionPerformed on the
 * panel given at construction.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxUpdatePanel_jBSelect_actionAdapter implements ActionListener {
  private EABoxUpdatePanel adaptee;
  EABoxUpdatePanel_jBSelect_actionAdapter(EABoxUpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBSelect_actionPerformed(e);
  }
}
