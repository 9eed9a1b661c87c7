/*
 * Forwards read-button clicks to jBRead_actionPerformed on the MSL3HoldingPanel given at
 * construction.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL3HoldingPanel_jBRead_actionAdapter implements
        ActionListener {
    private MSL3HoldingPanel adaptee;
    MSL3HoldingPanel_jBRead_actionAdapter(MSL3HoldingPanel adaptee) {
        this.adaptee = adaptee;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}
