/*
 * Forwards Start/Stop toggling on EABoxTempPanel to jTStart_actionPerformed, which begins or ends
 * cyclic temperature reading, passing the event unchanged.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxTempPanel_jTStart_actionAdapter implements ActionListener{
    private EABoxTempPanel adaptee;
    EABoxTempPanel_jTStart_actionAdapter(EABoxTempPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jTStart_actionPerformed(e);
    }
}
