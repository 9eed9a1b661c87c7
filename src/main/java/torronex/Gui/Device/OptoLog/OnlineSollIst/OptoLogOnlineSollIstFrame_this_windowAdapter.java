/*
 * Forwards window closing to OptoLogOnlineSollIstFrame.this_windowClosing, which stops the
 * polling.
 */
package torronex.Gui.Device.OptoLog.OnlineSollIst;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptoLogOnlineSollIstFrame_this_windowAdapter extends WindowAdapter {
  private OptoLogOnlineSollIstFrame adaptee;

  OptoLogOnlineSollIstFrame_this_windowAdapter(OptoLogOnlineSollIstFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
