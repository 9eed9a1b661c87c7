/*
 * Forwards resize events to this_componentResized on the given MSL3LPPanel; other component events
 * keep ComponentAdapter's empty handlers.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class MSLLPPanel_this_componentAdapter extends ComponentAdapter {
	private MSL3LPPanel	adaptee;

	MSLLPPanel_this_componentAdapter( MSL3LPPanel adaptee ) {
		this.adaptee = adaptee;
	}

	@Override
  public void componentResized( ComponentEvent e ) {
		adaptee.this_componentResized( e );
	}
}
