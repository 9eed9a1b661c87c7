/*
 * Forwards the Schreiben button's action events to WebServerFrame, which validates the IP and
 * starts the update thread.
 */
package torronex.Gui.WebServer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter.
 * 
 */
class WebServerFrame_jBWrite_actionAdapter implements ActionListener {
	private WebServerFrame adaptee;

	WebServerFrame_jBWrite_actionAdapter(WebServerFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBWrite_actionPerformed(e);
	}
}
