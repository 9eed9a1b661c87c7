/*
 * Forwards Read button clicks to MSL3Meter2Panel.jBRead_actionPerformed, which starts a one-shot
 * meter reader and disables the parent panel until isReady enables it again.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * AdapterKlasse
 *
 */
class MSL3Meter2Panel_jBRead_actionAdapter
    implements ActionListener {
  private MSL3Meter2Panel adaptee;
  MSL3Meter2Panel_jBRead_actionAdapter(MSL3Meter2Panel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
