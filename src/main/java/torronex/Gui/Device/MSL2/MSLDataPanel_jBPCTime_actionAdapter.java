/*
 * Passes each action event of its button on to jBPCTime_actionPerformed of the MSL2DataPanel it
 * was built with.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDataPanel_jBPCTime_actionAdapter implements ActionListener {

  private MSL2DataPanel adaptee;

  MSLDataPanel_jBPCTime_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;

  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBPCTime_actionPerformed(e);
  }
}
