/*
 * Forwards the On radio button's action events to OnOffRowPanel.jRBOn_actionPerformed.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnOffRowPanel_jRBOn_actionAdapter implements ActionListener {

	private OnOffRowPanel adaptee;

	OnOffRowPanel_jRBOn_actionAdapter(OnOffRowPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jRBOn_actionPerformed(e);
	}
}
