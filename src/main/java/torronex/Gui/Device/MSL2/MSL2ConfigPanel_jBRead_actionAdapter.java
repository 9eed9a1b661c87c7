/*
 * Forwards each button action unchanged to MSL2ConfigPanel.jBRead_actionPerformed on the panel
 * given at construction.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL2ConfigPanel_jBRead_actionAdapter implements ActionListener {
  private MSL2ConfigPanel adaptee;
  MSL2ConfigPanel_jBRead_actionAdapter(MSL2ConfigPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
