/*
 * Forwards clicks on the relay switch button to jBWriteRelais_actionPerformed on the panel
 * supplied when it was built.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxRelaisPanel_jBWriteRelais_actionAdapter implements ActionListener {

  private EABoxRelaisPanel adaptee;

  EABoxRelaisPanel_jBWriteRelais_actionAdapter(EABoxRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteRelais_actionPerformed(e);
  }

}
