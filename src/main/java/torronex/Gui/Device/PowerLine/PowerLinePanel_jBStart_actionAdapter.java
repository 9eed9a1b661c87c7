/*
 * Forwards Start button action events to PowerLinePanel.jBStart_actionPerformed, keeping the panel
 * free of listener interface methods.
 */
package torronex.Gui.Device.PowerLine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PowerLinePanel_jBStart_actionAdapter implements ActionListener {
  private PowerLinePanel adaptee;
  PowerLinePanel_jBStart_actionAdapter(PowerLinePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBStart_actionPerformed(e);
  }
}
