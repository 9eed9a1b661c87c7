/*
 * Lists every stored Address in a JList and keeps a parallel ArrayList in the same order, so a
 * selected row index maps straight to its Address; add and remove change both together.
 */
package torronex.Gui.AddressBook;

import torronex.Address;

import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class AddressList extends JList {
	
	private static final long serialVersionUID = -2565038480168410208L;
	
	ArrayList<Address> list = new ArrayList<Address>();

	DefaultListModel model = null;

	public AddressList() {
		init();
	}

	public void init() {
		model = new DefaultListModel();
		for (Address address : Address.list()) {
			model.addElement(address);
			list.add(address);
		}
		this.setModel(model);
	}
	
	public void add(Address address) {
		invalidate();
		model.addElement(address);
		list.add(address);
		validate();
	}
	
	public void remove(Address address) {
		model.removeElement(address);
		list.remove(address);
	}

	/**
	 * Returns null when no row is selected (index -1).
	 */
	public Address getSelected() {
		Address address = null;
		if (getSelectedIndex() >= 0) {
			address = list.get(getSelectedIndex());
		}
		return address;
	}

	public int length() {
		return list.size();
	}
}
