/*
 * Forwards clicks on the first-period read button to the panel, which starts a reader for that
 * value.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBReadFirstPeriod_actionAdapter implements ActionListener {
  private EABoxDataPanel adaptee;
  EABoxDataPanel_jBReadFirstPeriod_actionAdapter(EABoxDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadFirstPeriod_actionPerformed(e);
  }
}
