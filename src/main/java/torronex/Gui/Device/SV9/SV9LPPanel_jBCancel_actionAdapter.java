/*
 * Passes clicks of the LP cancel button to SV9LPPanel.jBCancel_actionPerformed, which stops the
 * current period reader if there is one.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9LPPanel_jBCancel_actionAdapter implements ActionListener {
    private SV9LPPanel adaptee;

    SV9LPPanel_jBCancel_actionAdapter(SV9LPPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBCancel_actionPerformed(e);
    }
}
