/*
 * Forwards clicks on the input read button to EABoxRelaisPanel.jBRead_actionPerformed on the panel
 * given at construction.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxRelaisPanel_jBRead_actionAdapter implements ActionListener {

  private EABoxRelaisPanel adaptee;

  EABoxRelaisPanel_jBRead_actionAdapter(EABoxRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }

}
