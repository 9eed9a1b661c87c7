/*
 * Forwards the Cancel button's action event to SelectMBusTypeDialog.jBCancel_actionPerformed,
 * which clears the choice and closes the dialog.
 */
package torronex.Gui.Device.MSL.MBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectMBusTypeDialog_jBCancel_actionAdapter implements ActionListener
{
	private SelectMBusTypeDialog adaptee;

	SelectMBusTypeDialog_jBCancel_actionAdapter(SelectMBusTypeDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBCancel_actionPerformed(e);
	}
}
