/*
 * Forwards each action event unchanged to jBRead_actionPerformed of the SV9LimitPanel given at
 * construction.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9LimesPanel_jBRead_actionAdapter implements ActionListener {
    private SV9LimitPanel adaptee;

    SV9LimesPanel_jBRead_actionAdapter(SV9LimitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBRead_actionPerformed(e);
    }
}
