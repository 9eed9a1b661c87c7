/*
 * Forwards the relay switch button's action events to
 * GSMRelaisPanel.jBWriteRelais_actionPerformed.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMRelaisPanel_jBWriteRelais_actionAdapter implements ActionListener {

	private GSMRelaisPanel adaptee;

	GSMRelaisPanel_jBWriteRelais_actionAdapter(GSMRelaisPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBWriteRelais_actionPerformed(e);
	}
}
