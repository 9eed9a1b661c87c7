/*
 * Forwards action events from the write button to the panel's jBWrite_actionPerformed, using the
 * panel instance passed to its constructor.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL2AnalogConfigPanel_jBWrite_actionAdapter implements ActionListener {
    private MSL2AnalogConfigPanel adaptee;
    MSL2AnalogConfigPanel_jBWrite_actionAdapter(MSL2AnalogConfigPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jBWrite_actionPerformed(e);
    }
}
