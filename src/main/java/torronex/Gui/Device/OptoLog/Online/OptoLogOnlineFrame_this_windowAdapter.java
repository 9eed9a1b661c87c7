/*
 * Forwards window-closing events to the dialog's this_windowClosing, which stops its polling and
 * notifies the owning panel.
 */
package torronex.Gui.Device.OptoLog.Online;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptoLogOnlineFrame_this_windowAdapter extends WindowAdapter {
    private OptoLogOnlineFrame adaptee;

    OptoLogOnlineFrame_this_windowAdapter(OptoLogOnlineFrame adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        adaptee.this_windowClosing(e);
    }
}
