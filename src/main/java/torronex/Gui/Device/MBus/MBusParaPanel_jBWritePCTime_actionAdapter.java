/*
 * Forwards clicks on the PC-time button to MBusParaPanel.jBWritePCTime_actionPerformed, which
 * writes the current computer time to the device.
 */
package torronex.Gui.Device.MBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MBusParaPanel_jBWritePCTime_actionAdapter implements ActionListener {

	private MBusParaPanel adaptee;

	MBusParaPanel_jBWritePCTime_actionAdapter(MBusParaPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBWritePCTime_actionPerformed(e);
	}
}
