/*
 * Forwards every action event it receives, unchanged, to jBStart_actionPerformed on the
 * SequencerUpdatePanel passed in at construction, keeping handling in the panel.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBStart_actionAdapter implements ActionListener
{
    private SequencerUpdatePanel adaptee;

    DeviceUpdatePanel_jBStart_actionAdapter(SequencerUpdatePanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBStart_actionPerformed(e);
    }
}
