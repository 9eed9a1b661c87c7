/*
 * Forwards clicks on the read button to MBusParaPanel.jBRead_actionPerformed, which starts an
 * M-Bus reader on the panel's device.
 */
package torronex.Gui.Device.MBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MBusParaPanel_jBRead_actionAdapter implements ActionListener {

	private MBusParaPanel adaptee;

	MBusParaPanel_jBRead_actionAdapter(MBusParaPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
