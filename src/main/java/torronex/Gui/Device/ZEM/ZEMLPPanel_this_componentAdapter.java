/*
 * Forwards resize events of the load-profile panel to this_componentResized, which resets the
 * split divider on every resize.
 */
package torronex.Gui.Device.ZEM;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ZEMLPPanel_this_componentAdapter extends ComponentAdapter {
    private ZEMLPPanel adaptee;
    ZEMLPPanel_this_componentAdapter(ZEMLPPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void componentResized(ComponentEvent e) {
        adaptee.this_componentResized(e);
    }
}
