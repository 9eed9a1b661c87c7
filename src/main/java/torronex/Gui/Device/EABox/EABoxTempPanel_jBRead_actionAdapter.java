/*
 * Forwards clicks on the read button of EABoxTempPanel to its jBRead_actionPerformed method,
 * passing the event unchanged.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxTempPanel_jBRead_actionAdapter implements ActionListener {
    private EABoxTempPanel adaptee;
    EABoxTempPanel_jBRead_actionAdapter(EABoxTempPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}
