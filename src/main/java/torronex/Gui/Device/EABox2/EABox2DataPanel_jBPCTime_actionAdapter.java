/*
 * Forwards each action event from the component it is registered on to jBPCTime_actionPerformed of
 * the given EABox2DataPanel.
 */
package torronex.Gui.Device.EABox2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABox2DataPanel_jBPCTime_actionAdapter implements ActionListener {
  private EABox2DataPanel adaptee;

  EABox2DataPanel_jBPCTime_actionAdapter(EABox2DataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBPCTime_actionPerformed(e);
  }
}
