/*
 * Forwards clicks on the OK button to ServiceFrame.jBOK_actionPerformed, which closes the frame.
 */
package torronex.Gui.Service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceFrame_jBOK_actionAdapter implements ActionListener {
	private ServiceFrame adaptee;

	ServiceFrame_jBOK_actionAdapter(ServiceFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBOK_actionPerformed(e);
	}
}
