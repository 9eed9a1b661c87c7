/*
 * Forwards every action event it receives, unchanged, to jBStop_actionPerformed on the
 * SequencerParaPanel passed in at construction, keeping handling in the panel.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceParaPanel_jBStop_actionAdapter implements ActionListener
{
    private SequencerParaPanel adaptee;

    DeviceParaPanel_jBStop_actionAdapter(SequencerParaPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBStop_actionPerformed(e);
    }
}
