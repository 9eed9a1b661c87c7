/*
 * Passes clicks of the LP read button to SV9LPPanel.jBRead_actionPerformed, which starts a period
 * read for the chosen range.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9LPPanel_jBRead_actionAdapter implements ActionListener {
    private SV9LPPanel adaptee;

    SV9LPPanel_jBRead_actionAdapter(SV9LPPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBRead_actionPerformed(e);
    }
}
