/*
 * Forwards key-release events to jTFFile_keyReleased on the SequencerUpdatePanel supplied; key
 * presses and typed keys use KeyAdapter's empty defaults.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeviceUpdatePanel_jTFFile_keyAdapter extends KeyAdapter
{
    private SequencerUpdatePanel adaptee;

    DeviceUpdatePanel_jTFFile_keyAdapter(SequencerUpdatePanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void keyReleased(KeyEvent e)
    {
        adaptee.jTFFile_keyReleased(e);
    }
}
