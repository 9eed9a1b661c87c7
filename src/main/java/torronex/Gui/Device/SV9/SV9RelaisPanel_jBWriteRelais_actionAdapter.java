/*
 * Forwards every action event it receives, unchanged, to the jBWriteRelais_actionPerformed handler
 * of the SV9RelaisPanel given to its constructor.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9RelaisPanel_jBWriteRelais_actionAdapter implements ActionListener {
  private SV9RelaisPanel adaptee;
  SV9RelaisPanel_jBWriteRelais_actionAdapter(SV9RelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteRelais_actionPerformed(e);
  }
}
