/*
 * Forwards every selection change of the address list to addressList1_valueChanged on the panel it
 * was given.
 */
package torronex.Gui.AddressBook;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AddressMainPanel_addressList1_listSelectionAdapter implements ListSelectionListener {

	private AddressMainPanel adaptee;

	AddressMainPanel_addressList1_listSelectionAdapter(AddressMainPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void valueChanged(ListSelectionEvent e) {
		adaptee.addressList1_valueChanged(e);
	}
}
