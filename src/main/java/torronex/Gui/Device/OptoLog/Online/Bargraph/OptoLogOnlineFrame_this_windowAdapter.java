/*
 * Forwards the dialog's window-closing event to OptoLogBargraphFrame.this_windowClosing, which
 * stops polling and notifies the online panel.
 */
package torronex.Gui.Device.OptoLog.Online.Bargraph;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptoLogOnlineFrame_this_windowAdapter extends WindowAdapter {
  private OptoLogBargraphFrame adaptee;
  
  OptoLogOnlineFrame_this_windowAdapter(OptoLogBargraphFrame adaptee) {
    this.adaptee = adaptee;
  }
  
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
