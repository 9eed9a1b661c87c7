/*
 * Forwards action events from the write button to ParaPanel.jBWrite_actionPerformed on the panel
 * given at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParaPanel_jBWrite_actionAdapter implements ActionListener {
	private ParaPanel adaptee;

	ParaPanel_jBWrite_actionAdapter(ParaPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBWrite_actionPerformed(e);
	}
}
