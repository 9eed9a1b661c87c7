/*
 * Extends FocusAdapter, so only focus loss is handled, passing each such event to
 * OptoLogSysParaPanel.jTFMaxUnitValue1_focusLost; gaining focus does nothing.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.FocusEvent;

class OptoLogSysParaPanel_jTFMaxUnitValue1_focusAdapter extends java.awt.event.FocusAdapter {
  private OptoLogSysParaPanel adaptee;
  OptoLogSysParaPanel_jTFMaxUnitValue1_focusAdapter(OptoLogSysParaPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.jTFMaxUnitValue1_focusLost(e);
  }
}
