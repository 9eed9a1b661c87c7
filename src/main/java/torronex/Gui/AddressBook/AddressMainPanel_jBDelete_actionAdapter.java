/*
 * Forwards each click of the delete button to jBDelete_actionPerformed on the panel it was given.
 */
package torronex.Gui.AddressBook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddressMainPanel_jBDelete_actionAdapter implements ActionListener {

	private AddressMainPanel adaptee;

	AddressMainPanel_jBDelete_actionAdapter(AddressMainPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBDelete_actionPerformed(e);
	}
}
