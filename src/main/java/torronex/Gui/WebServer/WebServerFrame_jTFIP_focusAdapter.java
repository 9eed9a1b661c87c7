/*
 * Forwards focus-gained events from the IP field to WebServerFrame, which fills the network prefix
 * on first focus.
 */
package torronex.Gui.WebServer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Adapter.
 * 
 */
class WebServerFrame_jTFIP_focusAdapter extends FocusAdapter {
	private WebServerFrame adaptee;

	WebServerFrame_jTFIP_focusAdapter(WebServerFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		adaptee.jTFIP_focusGained(e);
	}
}
