/*
 * Keeps one MSL2UpdatePanel from construction. Each event is passed through unchanged, and the
 * adapter adds no logic of its own.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the select button's clicks to jBSelect_actionPerformed of the owning panel.
 */
class MSLUpdatePanel_jBSelect_actionAdapter implements ActionListener {
    private MSL2UpdatePanel adaptee;

    MSLUpdatePanel_jBSelect_actionAdapter(MSL2UpdatePanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBSelect_actionPerformed(e);
    }
}
