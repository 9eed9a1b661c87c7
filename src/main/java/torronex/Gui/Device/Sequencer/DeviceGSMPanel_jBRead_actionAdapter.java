/*
 * Forwards every action event it receives, unchanged, to jBRead_actionPerformed on the
 * SequencerGSMPanel passed in at construction, keeping handling in the panel.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceGSMPanel_jBRead_actionAdapter implements ActionListener
{
    private SequencerGSMPanel adaptee;

    DeviceGSMPanel_jBRead_actionAdapter(SequencerGSMPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBRead_actionPerformed(e);
    }
}
