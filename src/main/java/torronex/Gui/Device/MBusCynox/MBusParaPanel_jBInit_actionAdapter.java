package torronex.Gui.Device.MBusCynox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the Init button to the panel.
 */
class MBusParaPanel_jBInit_actionAdapter implements ActionListener {
    private MBusParaPanel adaptee;
    MBusParaPanel_jBInit_actionAdapter(MBusParaPanel adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * Delegates to the panel, which starts the init reader and disables the main panel.
     */
    public void actionPerformed(ActionEvent e) {
        adaptee.jBInit_actionPerformed(e);
    }
}
