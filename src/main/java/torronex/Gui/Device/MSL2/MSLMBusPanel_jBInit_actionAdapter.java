/*
 * Keeps one MSL2MBusPanel, set at construction, and on every action event calls
 * jBInit_actionPerformed on it with the same event object.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Init button's action events to the panel's handler.
 */
class MSLMBusPanel_jBInit_actionAdapter implements ActionListener {
  private MSL2MBusPanel adaptee;

  MSLMBusPanel_jBInit_actionAdapter(MSL2MBusPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBInit_actionPerformed(e);
  }
}
