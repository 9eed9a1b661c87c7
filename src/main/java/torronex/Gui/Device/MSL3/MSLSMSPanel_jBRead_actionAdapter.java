/*
 * Passes action events from the component it is registered on to
 * MSL3SMSPanel.jBRead_actionPerformed, with the event unchanged.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLSMSPanel_jBRead_actionAdapter implements ActionListener {
    private MSL3SMSPanel adaptee;

    MSLSMSPanel_jBRead_actionAdapter(MSL3SMSPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}
