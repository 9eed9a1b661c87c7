/*
 * Hands each received action event, unchanged, to jBWriteIdentifier_actionPerformed on the
 * EABoxDataPanel instance passed to its constructor.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBWriteIdentifier_actionAdapter implements ActionListener {
    private EABoxDataPanel adaptee;

    EABoxDataPanel_jBWriteIdentifier_actionAdapter(EABoxDataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBWriteIdentifier_actionPerformed(e);
    }
}
