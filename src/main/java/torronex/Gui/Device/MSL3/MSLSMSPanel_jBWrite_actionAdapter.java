/*
 * Passes action events from the component it is registered on to
 * MSL3SMSPanel.jBWrite_actionPerformed, with the event unchanged.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLSMSPanel_jBWrite_actionAdapter implements ActionListener {
    private MSL3SMSPanel adaptee;

    MSLSMSPanel_jBWrite_actionAdapter(MSL3SMSPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBWrite_actionPerformed(e);
    }
}
