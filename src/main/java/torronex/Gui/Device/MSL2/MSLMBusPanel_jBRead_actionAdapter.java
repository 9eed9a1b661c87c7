/*
 * Holds the MSL2MBusPanel given when built and calls jBRead_actionPerformed on it for every event,
 * on the delivering thread.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the read button's action events to the panel's handler.
 */
class MSLMBusPanel_jBRead_actionAdapter implements ActionListener {
  private MSL2MBusPanel adaptee;

  MSLMBusPanel_jBRead_actionAdapter(MSL2MBusPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
