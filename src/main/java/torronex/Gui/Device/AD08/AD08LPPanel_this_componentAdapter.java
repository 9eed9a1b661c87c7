/*
 * Forwards resize events of AD08LPPanel to its this_componentResized handler, which resets the
 * split divider.
 */
package torronex.Gui.Device.AD08;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class AD08LPPanel_this_componentAdapter extends ComponentAdapter {
	private AD08LPPanel adaptee;

   AD08LPPanel_this_componentAdapter(AD08LPPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		adaptee.this_componentResized(e);
	}
}
