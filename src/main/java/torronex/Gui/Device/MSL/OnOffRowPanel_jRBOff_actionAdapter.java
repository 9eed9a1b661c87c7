/*
 * Forwards action events from the off button to OnOffRowPanel.jRBOff_actionPerformed on the panel
 * given at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnOffRowPanel_jRBOff_actionAdapter implements ActionListener {
	private OnOffRowPanel adaptee;

	OnOffRowPanel_jRBOff_actionAdapter(OnOffRowPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jRBOff_actionPerformed(e);
	}
}
