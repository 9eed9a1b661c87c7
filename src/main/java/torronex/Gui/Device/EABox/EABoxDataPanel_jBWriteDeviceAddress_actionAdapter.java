/*
 * Forwards every action event it receives, unchanged, to jBWriteDeviceAddress_actionPerformed on
 * the EABoxDataPanel passed to its constructor.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBWriteDeviceAddress_actionAdapter implements ActionListener {
    private EABoxDataPanel adaptee;

    EABoxDataPanel_jBWriteDeviceAddress_actionAdapter(EABoxDataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBWriteDeviceAddress_actionPerformed(e);
    }
}
