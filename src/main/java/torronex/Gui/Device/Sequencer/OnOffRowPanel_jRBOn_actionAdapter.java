/*
 * Forwards action events from the on radio button to the owning OnOffRowPanel's
 * jRBOn_actionPerformed, which then selects that button and clears the off button.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnOffRowPanel_jRBOn_actionAdapter implements ActionListener {
  private OnOffRowPanel adaptee;

  OnOffRowPanel_jRBOn_actionAdapter(OnOffRowPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jRBOn_actionPerformed(e);
  }
}
