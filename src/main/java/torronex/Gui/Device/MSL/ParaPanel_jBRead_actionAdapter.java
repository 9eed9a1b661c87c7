/*
 * Forwards action events from the read button to ParaPanel.jBRead_actionPerformed on the panel
 * given at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParaPanel_jBRead_actionAdapter implements ActionListener {
	private ParaPanel adaptee;

	ParaPanel_jBRead_actionAdapter(ParaPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
