/*
 * Forwards every action event it receives, unchanged, to the TimerDialog given at construction
 * through its jBRead_actionPerformed method.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerDialog_jBRead_actionAdapter implements ActionListener {
  private TimerDialog adaptee;

  TimerDialog_jBRead_actionAdapter(TimerDialog adaptee) {
    this.adaptee = adaptee;
  }

  @Override
public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
