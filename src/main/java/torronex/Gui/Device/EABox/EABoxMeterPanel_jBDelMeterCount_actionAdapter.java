/*
 * Relays clicks of the meter-count delete button to
 * EABoxMeterPanel.jBDelMeterCount_actionPerformed on the panel given at construction.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxMeterPanel_jBDelMeterCount_actionAdapter implements ActionListener {
  private EABoxMeterPanel adaptee;

  EABoxMeterPanel_jBDelMeterCount_actionAdapter(EABoxMeterPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBDelMeterCount_actionPerformed(e);
  }
}
