/*
 * Routes clicks on the "Init Dallas" button to the temperature panel's
 * jBInitDallas_actionPerformed handler.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLTempPanel_jBInitDallas_actionAdapter implements ActionListener {
	private MSLTempPanel adaptee;

	MSLTempPanel_jBInitDallas_actionAdapter(MSLTempPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBInitDallas_actionPerformed(e);
	}
}
