/*
 * Passes action events from the relay Lesen button, where OptoLogRelaisPanel.jbInit registers it,
 * on to jBReadRelais_actionPerformed of that panel.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogRelaisPanel_jBReadRelais_actionAdapter
    implements ActionListener {
  private OptoLogRelaisPanel adaptee;
  OptoLogRelaisPanel_jBReadRelais_actionAdapter(OptoLogRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadRelais_actionPerformed(e);
  }
}
