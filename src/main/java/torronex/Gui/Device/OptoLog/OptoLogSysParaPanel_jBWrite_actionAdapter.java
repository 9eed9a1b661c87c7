/*
 * Passes every action event to OptoLogSysParaPanel.jBWrite_actionPerformed, keeping the panel
 * given at construction as its only state.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;

class OptoLogSysParaPanel_jBWrite_actionAdapter implements java.awt.event.ActionListener {
  private OptoLogSysParaPanel adaptee;
  OptoLogSysParaPanel_jBWrite_actionAdapter(OptoLogSysParaPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}
