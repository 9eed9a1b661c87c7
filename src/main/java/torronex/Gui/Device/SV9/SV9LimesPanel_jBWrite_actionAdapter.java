/*
 * Forwards each action event unchanged to jBWrite_actionPerformed of the SV9LimitPanel given at
 * construction.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9LimesPanel_jBWrite_actionAdapter implements ActionListener {
    private SV9LimitPanel adaptee;

    SV9LimesPanel_jBWrite_actionAdapter(SV9LimitPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBWrite_actionPerformed(e);
    }
}
