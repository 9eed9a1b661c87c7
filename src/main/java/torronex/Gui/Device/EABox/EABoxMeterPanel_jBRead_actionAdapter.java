/*
 * Relays read-button clicks to EABoxMeterPanel.jBRead_actionPerformed on the panel passed to the
 * constructor.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxMeterPanel_jBRead_actionAdapter implements ActionListener {
  private EABoxMeterPanel adaptee;

  EABoxMeterPanel_jBRead_actionAdapter(EABoxMeterPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
