/*
 * Forwards the relay read button's action events to jBReadRelais_actionPerformed on the panel it
 * was built with.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerRelaisPanel2_jBReadRelais_actionAdapter implements ActionListener {
  private SequencerRelaisPanel adaptee;
  SequencerRelaisPanel2_jBReadRelais_actionAdapter(SequencerRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadRelais_actionPerformed(e);
  }
}
