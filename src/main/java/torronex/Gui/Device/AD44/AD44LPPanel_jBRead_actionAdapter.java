/*
 * Forwards clicks on the read button to AD44LPPanel.jBRead_actionPerformed, for the panel passed
 * to the constructor.
 */
package torronex.Gui.Device.AD44;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD44LPPanel_jBRead_actionAdapter implements ActionListener {
  private AD44LPPanel adaptee;
  AD44LPPanel_jBRead_actionAdapter(AD44LPPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
