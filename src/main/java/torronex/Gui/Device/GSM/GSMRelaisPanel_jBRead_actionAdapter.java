/*
 * Forwards the input Read button's action events to GSMRelaisPanel.jBRead_actionPerformed.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMRelaisPanel_jBRead_actionAdapter implements ActionListener {

	private GSMRelaisPanel adaptee;

	GSMRelaisPanel_jBRead_actionAdapter(GSMRelaisPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
