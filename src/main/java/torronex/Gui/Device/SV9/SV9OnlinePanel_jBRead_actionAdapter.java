/*
 * Forwards the single-read button's action events to SV9OnlinePanel.jBRead_actionPerformed, which
 * starts one online read.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9OnlinePanel_jBRead_actionAdapter implements
		ActionListener {
	private SV9OnlinePanel adaptee;

	SV9OnlinePanel_jBRead_actionAdapter(SV9OnlinePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}

}
