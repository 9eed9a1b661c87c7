/*
 * Forwards only resize events to this_componentResized on the SequencerEventPanel supplied; moved,
 * shown and hidden events fall to ComponentAdapter's empty defaults.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DeviceEventPanel_this_componentAdapter extends ComponentAdapter
{
    private SequencerEventPanel adaptee;

    DeviceEventPanel_this_componentAdapter(SequencerEventPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void componentResized(ComponentEvent e)
    {
        adaptee.this_componentResized(e);
    }
}
