/*
 * Forwards each click of the new button to jBNew_actionPerformed on the panel it was given.
 */
package torronex.Gui.AddressBook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddressMainPanel_jBNew_actionAdapter implements ActionListener {

	private AddressMainPanel adaptee;

	AddressMainPanel_jBNew_actionAdapter(AddressMainPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBNew_actionPerformed(e);
	}
}
