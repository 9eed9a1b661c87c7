/*
 * Forwards clicks on the read button to MSLLPPanel.jBRead_actionPerformed, which passes the From
 * and Till dates as milliseconds to device.readLP.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLLPPanel_jBRead_actionAdapter implements ActionListener {
	private MSLLPPanel adaptee;

	MSLLPPanel_jBRead_actionAdapter(MSLLPPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
