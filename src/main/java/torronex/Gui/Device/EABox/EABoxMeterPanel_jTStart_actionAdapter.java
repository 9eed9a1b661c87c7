/*
 * Relays toggle events to EABoxMeterPanel.jTStart_actionPerformed, which starts or stops polling
 * on the stored panel.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxMeterPanel_jTStart_actionAdapter implements ActionListener {
  private EABoxMeterPanel adaptee;

  EABoxMeterPanel_jTStart_actionAdapter(EABoxMeterPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jTStart_actionPerformed(e);
  }
}
