/*
 * Forwards clicks on the delete-state button to SV9DiagPanel.jBDelDeviceState_actionPerformed,
 * keeping the panel as adaptee.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9DiagPanel_jBDelDeviceState_actionAdapter implements ActionListener {
  private SV9DiagPanel adaptee;

  SV9DiagPanel_jBDelDeviceState_actionAdapter(SV9DiagPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBDelDeviceState_actionPerformed(e);
  }
}
