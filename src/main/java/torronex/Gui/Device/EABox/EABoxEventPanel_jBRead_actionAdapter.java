/*
 * Relays each action event on the read button to EABoxEventPanel.jBRead_actionPerformed,
 * unchanged.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxEventPanel_jBRead_actionAdapter implements ActionListener {
    private EABoxEventPanel adaptee;

    EABoxEventPanel_jBRead_actionAdapter(EABoxEventPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}
