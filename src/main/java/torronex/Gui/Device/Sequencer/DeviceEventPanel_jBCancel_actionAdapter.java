/*
 * Forwards every action event it receives, unchanged, to jBCancel_actionPerformed on the
 * SequencerEventPanel passed in at construction, keeping handling in the panel.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceEventPanel_jBCancel_actionAdapter implements ActionListener
{
    private SequencerEventPanel adaptee;

    DeviceEventPanel_jBCancel_actionAdapter(SequencerEventPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBCancel_actionPerformed(e);
    }
}
