/*
 * Sends every action event it receives, unchanged, to jBWrite_actionPerformed on the
 * EABoxDataPanel it was constructed with.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBWrite_actionAdapter implements ActionListener {
    private EABoxDataPanel adaptee;

    EABoxDataPanel_jBWrite_actionAdapter(EABoxDataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBWrite_actionPerformed(e);
    }
}
