/*
 * Forwards clicks on the jBPCTime button of a Vida84DataPanel to its jBPCTime_actionPerformed
 * method, holding the panel for as long as the button keeps this listener.
 */
package torronex.Gui.Device.Vida84;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Vida84DataPanel_jBPCTime_actionAdapter implements ActionListener{
  private Vida84DataPanel adaptee;
  Vida84DataPanel_jBPCTime_actionAdapter(Vida84DataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBPCTime_actionPerformed(e);
  }
}
