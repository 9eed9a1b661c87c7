/*
 * Forwards the OK button's action event to SelectMBusTypeDialog.jBOK_actionPerformed, which stores
 * the selected type and closes the dialog.
 */
package torronex.Gui.Device.MSL.MBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectMBusTypeDialog_jBOK_actionAdapter implements ActionListener
{
	private SelectMBusTypeDialog adaptee;

	SelectMBusTypeDialog_jBOK_actionAdapter(SelectMBusTypeDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBOK_actionPerformed(e);
	}
}
