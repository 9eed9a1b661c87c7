package torronex.Gui.Device.EDL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDLLPPanel_jBRead_actionAdapter implements ActionListener {
  private EDLLPPanel adaptee;
  EDLLPPanel_jBRead_actionAdapter(EDLLPPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
