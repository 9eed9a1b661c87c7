/*
 * Forwards each action event to OptoLogTempPanel.jBRead_actionPerformed; OptoLogTempPanel.jbInit
 * attaches it to the jBRead button.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogTempPanel_jBRead_actionAdapter implements ActionListener {
  private OptoLogTempPanel adaptee;
  OptoLogTempPanel_jBRead_actionAdapter(OptoLogTempPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
