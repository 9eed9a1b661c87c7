/*
 * Forwards clicks on the Init button to MBusParaPanel.jBInit_actionPerformed, which starts an init
 * reader on the panel's device.
 */
package torronex.Gui.Device.MBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MBusParaPanel_jBInit_actionAdapter implements ActionListener {

	private MBusParaPanel adaptee;

	MBusParaPanel_jBInit_actionAdapter(MBusParaPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBInit_actionPerformed(e);
	}
}
