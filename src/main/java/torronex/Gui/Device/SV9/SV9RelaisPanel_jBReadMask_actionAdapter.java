/*
 * Forwards every action event it receives, unchanged, to the jBReadMask_actionPerformed handler of
 * the SV9RelaisPanel given to its constructor.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9RelaisPanel_jBReadMask_actionAdapter implements ActionListener {
  private SV9RelaisPanel adaptee;
  SV9RelaisPanel_jBReadMask_actionAdapter(SV9RelaisPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadMask_actionPerformed(e);
  }
}
