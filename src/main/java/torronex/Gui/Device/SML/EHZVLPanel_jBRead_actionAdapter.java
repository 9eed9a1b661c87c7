/*
 * Forwards clicks on the read button of an SMLDataPanel to its jBRead_actionPerformed handler,
 * passing the event unchanged.
 */
package torronex.Gui.Device.SML;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EHZVLPanel_jBRead_actionAdapter implements ActionListener {
  private SMLDataPanel adaptee;
  EHZVLPanel_jBRead_actionAdapter(SMLDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
