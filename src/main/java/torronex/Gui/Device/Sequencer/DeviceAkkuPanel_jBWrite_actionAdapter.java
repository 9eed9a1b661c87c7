/*
 * Forwards every action event it receives, unchanged, to jBWrite_actionPerformed on the
 * SequencerAkkuPanel passed in at construction, keeping handling in the panel.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceAkkuPanel_jBWrite_actionAdapter implements ActionListener
{
    private SequencerAkkuPanel adaptee;

    DeviceAkkuPanel_jBWrite_actionAdapter(SequencerAkkuPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBWrite_actionPerformed(e);
    }
}
