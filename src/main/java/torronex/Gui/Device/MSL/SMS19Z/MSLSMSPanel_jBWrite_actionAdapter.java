/*
 * Forwards the Write button's action events to the panel's jBWrite_actionPerformed, which starts
 * writers for the dirty entries.
 */
package torronex.Gui.Device.MSL.SMS19Z;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLSMSPanel_jBWrite_actionAdapter implements ActionListener {
    private MSLSMS19ZPanel adaptee;

    MSLSMSPanel_jBWrite_actionAdapter(MSLSMS19ZPanel adaptee) {
	this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	adaptee.jBWrite_actionPerformed(e);
    }
}
