/*
 * Forwards each action event it receives, unchanged, to the held EABoxDataPanel's
 * jBReadLastPeriod_actionPerformed handler.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBReadLastPeriod_actionAdapter implements ActionListener {
    private EABoxDataPanel adaptee;

    EABoxDataPanel_jBReadLastPeriod_actionAdapter(EABoxDataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBReadLastPeriod_actionPerformed(e);
    }
}
