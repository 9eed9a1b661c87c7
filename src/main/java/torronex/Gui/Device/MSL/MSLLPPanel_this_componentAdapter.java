/*
 * Forwards resize events of the MSLLPPanel to this_componentResized, which resets the vertical
 * split divider to 80 percent of the height.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class MSLLPPanel_this_componentAdapter extends ComponentAdapter {
	private MSLLPPanel adaptee;

	MSLLPPanel_this_componentAdapter(MSLLPPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		adaptee.this_componentResized(e);
	}
}
