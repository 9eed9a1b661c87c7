/*
 * Forwards action events from the Lesen button to EABox2LPPanel.jBRead_actionPerformed, using the
 * panel passed to its constructor.
 */
package torronex.Gui.Device.EABox2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABox2LPPanel_jBRead_actionAdapter implements ActionListener {
  private EABox2LPPanel adaptee;
  EABox2LPPanel_jBRead_actionAdapter(EABox2LPPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
