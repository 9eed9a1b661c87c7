/*
 * Forwards mouse clicks on the type table to SelectMBusTypeDialog.typeTable1_mouseClicked, where a
 * double-click selects a type and closes the dialog.
 */
package torronex.Gui.Device.MSL.MBus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectMBusTypeDialog_typeTable1_mouseAdapter extends MouseAdapter
{
	private SelectMBusTypeDialog adaptee;

	SelectMBusTypeDialog_typeTable1_mouseAdapter(SelectMBusTypeDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e)
	{
		adaptee.typeTable1_mouseClicked(e);
	}
}
