package torronex.Gui.Device.MBusCynox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the write PC time button to the panel.
 */
class MBusParaPanel_jBWritePCTime_actionAdapter implements ActionListener {
    private MBusParaPanel adaptee;
    MBusParaPanel_jBWritePCTime_actionAdapter(MBusParaPanel adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * Delegates to the panel, which writes the current PC time to the device.
     */
    public void actionPerformed(ActionEvent e) {
        adaptee.jBWritePCTime_actionPerformed(e);
    }
}
