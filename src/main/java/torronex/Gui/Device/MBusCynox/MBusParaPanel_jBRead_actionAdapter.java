/*
 * Forwards each click on the read button to the panel's jBRead_actionPerformed, which starts an
 * MBusReader on the device.
 */
package torronex.Gui.Device.MBusCynox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MBusParaPanel_jBRead_actionAdapter implements ActionListener {
    private MBusParaPanel adaptee;
    MBusParaPanel_jBRead_actionAdapter(MBusParaPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}
