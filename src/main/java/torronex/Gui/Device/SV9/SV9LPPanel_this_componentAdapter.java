/*
 * Calls SV9LPPanel.this_componentResized on each resize, which resets the split divider to 80
 * percent.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SV9LPPanel_this_componentAdapter extends ComponentAdapter {
    private SV9LPPanel adaptee;

    SV9LPPanel_this_componentAdapter(SV9LPPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void componentResized(ComponentEvent e) {
	adaptee.this_componentResized(e);
    }
}
