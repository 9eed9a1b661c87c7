package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class MSLEventPanel_jBCancel_actionAdapter implements ActionListener {
  private MSLEventPanel adaptee;
  MSLEventPanel_jBCancel_actionAdapter(MSLEventPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBCancel_actionPerformed(e);
  }
}
