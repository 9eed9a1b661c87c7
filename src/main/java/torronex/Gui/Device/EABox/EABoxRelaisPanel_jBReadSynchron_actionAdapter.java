/*
 * Forwards clicks on the synchronous-input read button to jBReadSynchron_actionPerformed on the
 * panel given at construction.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxRelaisPanel_jBReadSynchron_actionAdapter implements ActionListener {

  private EABoxRelaisPanel adaptee;

  EABoxRelaisPanel_jBReadSynchron_actionAdapter(EABoxRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadSynchron_actionPerformed(e);
  }

}
