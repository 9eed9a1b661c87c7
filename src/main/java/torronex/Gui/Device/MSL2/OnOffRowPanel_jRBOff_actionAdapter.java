/*
 * Forwards each action event from the off button to OnOffRowPanel.jRBOff_actionPerformed on the
 * row it was built with.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnOffRowPanel_jRBOff_actionAdapter implements ActionListener {
  private OnOffRowPanel adaptee;
  OnOffRowPanel_jRBOff_actionAdapter(OnOffRowPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jRBOff_actionPerformed(e);
  }
}
