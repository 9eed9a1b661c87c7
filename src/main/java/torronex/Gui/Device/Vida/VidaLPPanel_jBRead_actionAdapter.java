/*
 * Forwards clicks on the read button of a VidaLPPanel to its jBRead_actionPerformed method,
 * holding the panel for as long as the button keeps this listener.
 */
package torronex.Gui.Device.Vida;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VidaLPPanel_jBRead_actionAdapter implements ActionListener{
  private VidaLPPanel adaptee;
  VidaLPPanel_jBRead_actionAdapter(VidaLPPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
