/*
 * Relays each ActionEvent unchanged to jBReadIdentifier_actionPerformed of the
 * EABoxMetopaInitPanel passed to its constructor.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxMetopaInitPanel_jBReadIdentifier_actionAdapter implements ActionListener {
  private EABoxMetopaInitPanel adaptee;
 
  EABoxMetopaInitPanel_jBReadIdentifier_actionAdapter(EABoxMetopaInitPanel adaptee) {
    this.adaptee = adaptee;
  }
  
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}
