/*
 * Forwards clicks on the jBReadIdentifier button of a Vida84DataPanel to its
 * jBReadIdentifier_actionPerformed method, holding the panel for as long as the button keeps this
 * listener.
 */
package torronex.Gui.Device.Vida84;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Vida84DataPanel_jBReadIdentifier_actionAdapter implements ActionListener{
  private Vida84DataPanel adaptee;
  Vida84DataPanel_jBReadIdentifier_actionAdapter(Vida84DataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}
