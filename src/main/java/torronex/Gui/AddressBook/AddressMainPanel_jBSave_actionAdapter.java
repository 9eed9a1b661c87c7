/*
 * Forwards each click of the save button to jBSave_actionPerformed on the panel it was given.
 */
package torronex.Gui.AddressBook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddressMainPanel_jBSave_actionAdapter implements ActionListener {

	private AddressMainPanel adaptee;

	AddressMainPanel_jBSave_actionAdapter(AddressMainPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBSave_actionPerformed(e);
	}
}
