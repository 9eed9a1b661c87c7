/*
 * Forwards chart button clicks to OptoLogDayPeriodPanel.jBChart_actionPerformed, which opens the
 * chart window for the device's day period data.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogDayPeriodPanel_jBChart_actionAdapter implements ActionListener {
  private OptoLogDayPeriodPanel adaptee;
  OptoLogDayPeriodPanel_jBChart_actionAdapter(OptoLogDayPeriodPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBChart_actionPerformed(e);
  }
}
