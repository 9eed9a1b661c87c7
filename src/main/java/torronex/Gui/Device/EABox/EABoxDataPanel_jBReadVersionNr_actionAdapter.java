/*
 * Relays each received action event, unchanged, to the jBReadVersionNr_actionPerformed handler of
 * the EABoxDataPanel it holds.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBReadVersionNr_actionAdapter implements ActionListener {
    private EABoxDataPanel adaptee;

    EABoxDataPanel_jBReadVersionNr_actionAdapter(EABoxDataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBReadVersionNr_actionPerformed(e);
    }
}
