/*
 * Forwards the relay Read button's action events to GSMRelaisPanel.jBReadRelais_actionPerformed.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMRelaisPanel_jBReadRelais_actionAdapter implements ActionListener {
	private GSMRelaisPanel adaptee;

	GSMRelaisPanel_jBReadRelais_actionAdapter(GSMRelaisPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBReadRelais_actionPerformed(e);
	}
}
