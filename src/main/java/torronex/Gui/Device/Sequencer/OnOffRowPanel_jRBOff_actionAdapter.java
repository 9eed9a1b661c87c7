/*
 * Forwards action events from the off radio button to the owning OnOffRowPanel's
 * jRBOff_actionPerformed, which then selects that button and clears the on button.
 */
package torronex.Gui.Device.Sequencer;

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
