/*
 * Forwards clicks on the delete-all-periods button to the panel, which asks for confirmation
 * before deleting.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBDelPeriod_actionAdapter implements ActionListener {
  private EABoxDataPanel adaptee;
  EABoxDataPanel_jBDelPeriod_actionAdapter(EABoxDataPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBDelPeriod_actionPerformed(e);
  }
}
