/*
 * Forwards every action event it receives, unchanged, to jBSelect_actionPerformed on the
 * SequencerUpdatePanel passed in at construction, keeping handling in the panel.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBSelect_actionAdapter implements ActionListener
{
    private SequencerUpdatePanel adaptee;

    DeviceUpdatePanel_jBSelect_actionAdapter(SequencerUpdatePanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBSelect_actionPerformed(e);
    }
}
