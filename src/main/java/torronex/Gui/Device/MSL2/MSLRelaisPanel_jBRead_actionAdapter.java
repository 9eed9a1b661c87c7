/*
 * Keeps one MSL2RelaisPanel given at construction. Each event runs jBRead_actionPerformed on it;
 * the adapter has no other state and adds no logic.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adapter für Lesen Eingang */
class MSLRelaisPanel_jBRead_actionAdapter implements ActionListener {
  private MSL2RelaisPanel adaptee;

  MSLRelaisPanel_jBRead_actionAdapter(MSL2RelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Passes the click event unchanged to the panel's handler for reading the inputs.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
