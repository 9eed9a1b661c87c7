/*
 * Passes every action event to OptoLogSysParaPanel.jBRead_actionPerformed, keeping the panel given
 * at construction as its only state.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;

class OptoLogSysParaPanel_jBRead_actionAdapter implements java.awt.event.ActionListener {
  private OptoLogSysParaPanel adaptee;
  OptoLogSysParaPanel_jBRead_actionAdapter(OptoLogSysParaPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
