/*
 * Forwards every action event it receives, unchanged, to jBRead_actionPerformed on the
 * SequencerAkkuPanel passed in at construction, keeping handling in the panel.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceAkkuPanel_jBRead_actionAdapter implements ActionListener
{
    private SequencerAkkuPanel adaptee;

    DeviceAkkuPanel_jBRead_actionAdapter(SequencerAkkuPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBRead_actionPerformed(e);
    }
}
