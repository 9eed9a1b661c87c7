/*
 * Forwards action events from the start button to MSLUpdatePanel.jBStart_actionPerformed, which
 * begins the version query.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLUpdatePanel_jBStart_actionAdapter implements ActionListener {
    private MSLUpdatePanel adaptee;

    MSLUpdatePanel_jBStart_actionAdapter(MSLUpdatePanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBStart_actionPerformed(e);
    }
}
