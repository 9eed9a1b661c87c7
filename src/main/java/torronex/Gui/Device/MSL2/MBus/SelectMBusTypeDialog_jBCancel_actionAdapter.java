/*
 * Forwards the Abbrechen button's action events to SelectMBusTypeDialog.jBCancel_actionPerformed,
 * which clears the chosen type and disposes the dialog.
 */
package torronex.Gui.Device.MSL2.MBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectMBusTypeDialog_jBCancel_actionAdapter implements ActionListener {
	private SelectMBusTypeDialog adaptee;

	SelectMBusTypeDialog_jBCancel_actionAdapter(SelectMBusTypeDialog adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBCancel_actionPerformed(e);
	}
}
