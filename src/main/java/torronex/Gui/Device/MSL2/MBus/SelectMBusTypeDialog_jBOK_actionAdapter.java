/*
 * Forwards the OK button's action events to SelectMBusTypeDialog.jBOK_actionPerformed, which
 * stores the selected row's type and disposes the dialog.
 */
package torronex.Gui.Device.MSL2.MBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectMBusTypeDialog_jBOK_actionAdapter implements ActionListener {
	private SelectMBusTypeDialog adaptee;

	SelectMBusTypeDialog_jBOK_actionAdapter(SelectMBusTypeDialog adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBOK_actionPerformed(e);
	}
}
