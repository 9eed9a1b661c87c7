/*
 * Forwards every action event it receives, unchanged, to jBWrite_actionPerformed on the
 * SequencerGSMPanel passed in at construction, keeping handling in the panel.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceGSMPanel_jBWrite_actionAdapter implements ActionListener
{
    private SequencerGSMPanel adaptee;

    DeviceGSMPanel_jBWrite_actionAdapter(SequencerGSMPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBWrite_actionPerformed(e);
    }
}
