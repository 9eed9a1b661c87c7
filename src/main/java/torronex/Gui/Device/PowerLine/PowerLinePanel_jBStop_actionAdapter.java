/*
 * Forwards Stop button action events to PowerLinePanel.jBStop_actionPerformed, keeping the panel
 * free of listener interface methods.
 */
package torronex.Gui.Device.PowerLine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PowerLinePanel_jBStop_actionAdapter implements ActionListener {
  private PowerLinePanel adaptee;
  PowerLinePanel_jBStop_actionAdapter(PowerLinePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBStop_actionPerformed(e);
  }
}
