/*
 * Forwards the polling toggle's action events to GSMRelaisPanel.jTBActive_actionPerformed.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMRelaisPanel_jTBActive_actionAdapter implements ActionListener {

	private GSMRelaisPanel adaptee;

	GSMRelaisPanel_jTBActive_actionAdapter(GSMRelaisPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jTBActive_actionPerformed(e);
	}
}
