/*
 * Forwards clicks on the close button to ServiceConfigDialog.jButton1_actionPerformed, which
 * disposes the dialog.
 */
package torronex.Gui.Service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceConfigDialog_jButton1_actionAdapter implements ActionListener {
	private ServiceConfigDialog adaptee;

	ServiceConfigDialog_jButton1_actionAdapter(ServiceConfigDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
