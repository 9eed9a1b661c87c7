/*
 * Forwards the relay switch button's action events to jBWriteRelais_actionPerformed on the panel
 * it was built with.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerRelaisPanel2_jBWriteRelais_actionAdapter implements ActionListener {
  private SequencerRelaisPanel adaptee;
  SequencerRelaisPanel2_jBWriteRelais_actionAdapter(SequencerRelaisPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteRelais_actionPerformed(e);
  }
}
