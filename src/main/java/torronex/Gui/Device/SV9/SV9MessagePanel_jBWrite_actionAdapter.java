/*
 * Forwards action events from the write button of SV9MessagePanel to its jBWrite_actionPerformed
 * method, passing the event unchanged.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9MessagePanel_jBWrite_actionAdapter implements ActionListener {
    private SV9MessagePanel adaptee;

    SV9MessagePanel_jBWrite_actionAdapter(SV9MessagePanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jBWrite_actionPerformed(e);
    }
}
