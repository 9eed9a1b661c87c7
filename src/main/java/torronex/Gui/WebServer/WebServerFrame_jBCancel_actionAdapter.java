/*
 * Forwards the Ende/Abbrechen button's action events to WebServerFrame, which stops a running
 * update and closes the frame.
 */
package torronex.Gui.WebServer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter.
 * 
 */
class WebServerFrame_jBCancel_actionAdapter implements ActionListener {
	private WebServerFrame adaptee;

	WebServerFrame_jBCancel_actionAdapter(WebServerFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBCancel_actionPerformed(e);
	}
}
