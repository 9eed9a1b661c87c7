/*
 * Forwards clicks on the save button to ServiceConfigDialog.jBSave_actionPerformed.
 */
package torronex.Gui.Service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceConfigDialog_jBSave_actionAdapter implements ActionListener {
	private ServiceConfigDialog adaptee;

	ServiceConfigDialog_jBSave_actionAdapter(ServiceConfigDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBSave_actionPerformed(e);
	}
}
