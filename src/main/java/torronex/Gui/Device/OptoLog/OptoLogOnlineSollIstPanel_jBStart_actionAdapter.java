/*
 * Passes each action event from the Online button of OptoLogOnlineSollIstPanel, where jbInit
 * registers it, on to that panel's jBStart_actionPerformed.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogOnlineSollIstPanel_jBStart_actionAdapter
    implements ActionListener {
  private OptoLogOnlineSollIstPanel adaptee;
  OptoLogOnlineSollIstPanel_jBStart_actionAdapter(OptoLogOnlineSollIstPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBStart_actionPerformed(e);
  }
}
