/*
 * Keeps one MSL2RelaisPanel from construction and runs its jTBActive_actionPerformed for every
 * toggle event; the adapter itself keeps no state.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adapter für Toggle Eingang */
class MSLRelaisPanel_jTBActive_actionAdapter implements ActionListener {
  private MSL2RelaisPanel adaptee;

  MSLRelaisPanel_jTBActive_actionAdapter(MSL2RelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Passes the click event unchanged to the panel's handler for continuous input polling.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.jTBActive_actionPerformed(e);
  }
}
