/*
 * Passes action events from the component it is registered on to
 * MSL3MeterPanel.jTStart_actionPerformed, with the event unchanged.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLMeterPanel_jTStart_actionAdapter implements ActionListener {
    private MSL3MeterPanel adaptee;

    MSLMeterPanel_jTStart_actionAdapter(MSL3MeterPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jTStart_actionPerformed(e);
    }
}
