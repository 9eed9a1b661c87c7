/*
 * Forwards the Cancel button's action events to the panel's jBCancel_actionPerformed, which stops
 * the running readers or writers.
 */
package torronex.Gui.Device.MSL.SMS19Z;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLSMSPanel_jBCancel_actionAdapter implements ActionListener {
    private MSLSMS19ZPanel adaptee;

    MSLSMSPanel_jBCancel_actionAdapter(MSLSMS19ZPanel adaptee) {
	this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	adaptee.jBCancel_actionPerformed(e);
    }
}
