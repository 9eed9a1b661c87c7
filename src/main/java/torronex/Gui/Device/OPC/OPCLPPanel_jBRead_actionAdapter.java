/*
 * Forwards clicks on the Read button to OPCLPPanel.jBRead_actionPerformed.
 */
package torronex.Gui.Device.OPC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button Lesen reagiert auf Mausklick
 */
class OPCLPPanel_jBRead_actionAdapter implements ActionListener {
  private OPCLPPanel adaptee;

  OPCLPPanel_jBRead_actionAdapter(OPCLPPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Passes the event on unchanged.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
