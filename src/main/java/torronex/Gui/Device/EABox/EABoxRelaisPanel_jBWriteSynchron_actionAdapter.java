/*
 * Forwards clicks on the synchronous write button to jBWriteSynchron_actionPerformed on the panel
 * supplied when it was built.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxRelaisPanel_jBWriteSynchron_actionAdapter implements ActionListener {

  private EABoxRelaisPanel adaptee;

  EABoxRelaisPanel_jBWriteSynchron_actionAdapter(EABoxRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteSynchron_actionPerformed(e);
  }

}
