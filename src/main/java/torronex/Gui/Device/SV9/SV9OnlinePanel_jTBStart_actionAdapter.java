/*
 * Forwards toggle action events to SV9OnlinePanel.jTBStart_actionPerformed, which starts or stops
 * the cycle according to the toggle's selection.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9OnlinePanel_jTBStart_actionAdapter implements
		ActionListener {
	private SV9OnlinePanel adaptee;

	SV9OnlinePanel_jTBStart_actionAdapter(SV9OnlinePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jTBStart_actionPerformed(e);
	}

}
