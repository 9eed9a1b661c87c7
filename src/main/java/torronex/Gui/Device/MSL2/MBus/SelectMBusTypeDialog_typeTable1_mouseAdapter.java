/*
 * Passes each mouse click on the type table to SelectMBusTypeDialog.typeTable1_mouseClicked, which
 * acts only on double clicks to choose a type.
 */
package torronex.Gui.Device.MSL2.MBus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectMBusTypeDialog_typeTable1_mouseAdapter extends MouseAdapter {
	private SelectMBusTypeDialog adaptee;

	SelectMBusTypeDialog_typeTable1_mouseAdapter(SelectMBusTypeDialog adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		adaptee.typeTable1_mouseClicked(e);
	}
}
