/*
 * Keeps one MSL2UpdatePanel from construction. Each event is passed through unchanged, on the
 * thread that delivers it.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the start button's clicks to jBStart_actionPerformed of the owning panel.
 */
class MSLUpdatePanel_jBStart_actionAdapter implements ActionListener {
    private MSL2UpdatePanel adaptee;

    MSLUpdatePanel_jBStart_actionAdapter(MSL2UpdatePanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBStart_actionPerformed(e);
    }
}
