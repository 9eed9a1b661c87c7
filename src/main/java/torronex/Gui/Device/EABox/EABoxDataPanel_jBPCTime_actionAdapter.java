/*
 * Forwards clicks on the PC-time button to the panel, which writes the computer clock to the
 * device.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBPCTime_actionAdapter implements ActionListener {
  private EABoxDataPanel adaptee;
  EABoxDataPanel_jBPCTime_actionAdapter(EABoxDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBPCTime_actionPerformed(e);
  }
}
