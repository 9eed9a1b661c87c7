/*
 * Forwards the Read button's action events to the panel's jBRead_actionPerformed, which starts one
 * reader for each SMS entry.
 */
package torronex.Gui.Device.MSL.SMS19Z;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLSMSPanel_jBRead_actionAdapter implements ActionListener {
    private MSLSMS19ZPanel adaptee;

    MSLSMSPanel_jBRead_actionAdapter(MSLSMS19ZPanel adaptee) {
	this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	adaptee.jBRead_actionPerformed(e);
    }
}
