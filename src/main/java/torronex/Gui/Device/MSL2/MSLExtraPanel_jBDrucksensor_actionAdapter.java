/*
 * Bound to one MSL2ExtraPanel at construction. The event object reaches the handler unchanged, and
 * the adapter keeps no other state.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks of jBDrucksensor to the panel's jBDrucksensor_actionPerformed handler.
 */
class MSLExtraPanel_jBDrucksensor_actionAdapter implements ActionListener {
  private MSL2ExtraPanel adaptee;

  MSLExtraPanel_jBDrucksensor_actionAdapter(MSL2ExtraPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBDrucksensor_actionPerformed(e);
  }
}
