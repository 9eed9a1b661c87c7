/*
 * Forwards every action event it receives, unchanged, to the TimerDialog given at construction
 * through its jBCancel_actionPerformed method.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerDialog_jBCancel_actionAdapter implements ActionListener {
  private TimerDialog adaptee;

  TimerDialog_jBCancel_actionAdapter(TimerDialog adaptee) {
    this.adaptee = adaptee;
  }

  @Override
public void actionPerformed(ActionEvent e) {
    adaptee.jBCancel_actionPerformed(e);
  }
}
