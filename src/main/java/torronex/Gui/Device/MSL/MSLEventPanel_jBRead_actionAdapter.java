package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class MSLEventPanel_jBRead_actionAdapter implements ActionListener {
  private MSLEventPanel adaptee;
  MSLEventPanel_jBRead_actionAdapter(MSLEventPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
