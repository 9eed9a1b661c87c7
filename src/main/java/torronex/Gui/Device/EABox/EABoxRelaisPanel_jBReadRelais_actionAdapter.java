/*
 * Forwards clicks on the relay read button to EABoxRelaisPanel.jBReadRelais_actionPerformed on the
 * panel given at construction.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxRelaisPanel_jBReadRelais_actionAdapter implements ActionListener {

  private EABoxRelaisPanel adaptee;

  EABoxRelaisPanel_jBReadRelais_actionAdapter(EABoxRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadRelais_actionPerformed(e);
  }

}
