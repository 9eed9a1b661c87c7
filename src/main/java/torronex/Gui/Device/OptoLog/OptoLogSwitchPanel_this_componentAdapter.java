/*
 * This adapter relays resize events of the switch panel to its this_componentResized handler,
 * which resets the split divider to 80 percent of the height.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class OptoLogSwitchPanel_this_componentAdapter extends ComponentAdapter
{
    private OptoLogSwitchPanel adaptee;
    OptoLogSwitchPanel_this_componentAdapter(OptoLogSwitchPanel adaptee)
    {
        this.adaptee = adaptee;
    }
    public void componentResized(ComponentEvent e)
    {
        adaptee.this_componentResized(e);
    }
}
