/*
 * Forwards action events from the on button to OnOffRowPanel.jRBOn_actionPerformed on the panel
 * given at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnOffRowPanel_jRBOn_actionAdapter implements ActionListener {
	private OnOffRowPanel adaptee;

	OnOffRowPanel_jRBOn_actionAdapter(OnOffRowPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jRBOn_actionPerformed(e);
	}
}
