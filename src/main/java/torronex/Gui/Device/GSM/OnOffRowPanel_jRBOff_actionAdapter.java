/*
 * Forwards the Off radio button's action events to OnOffRowPanel.jRBOff_actionPerformed.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnOffRowPanel_jRBOff_actionAdapter implements ActionListener {
	private OnOffRowPanel adaptee;

	OnOffRowPanel_jRBOff_actionAdapter(OnOffRowPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jRBOff_actionPerformed(e);
	}
}
