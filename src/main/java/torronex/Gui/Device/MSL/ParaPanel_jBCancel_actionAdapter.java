/*
 * Forwards action events from the cancel button to ParaPanel.jBCancel_actionPerformed on the panel
 * given at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParaPanel_jBCancel_actionAdapter implements ActionListener {
	private ParaPanel adaptee;

	ParaPanel_jBCancel_actionAdapter(ParaPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBCancel_actionPerformed(e);
	}
}
