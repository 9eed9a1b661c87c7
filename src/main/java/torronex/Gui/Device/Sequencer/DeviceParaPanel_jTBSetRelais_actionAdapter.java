/*
 * Forwards every action event it receives, unchanged, to jTBSetRelais_actionPerformed on the
 * SequencerParaPanel passed in at construction, keeping handling in the panel.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceParaPanel_jTBSetRelais_actionAdapter implements ActionListener
{
    private SequencerParaPanel adaptee;

    DeviceParaPanel_jTBSetRelais_actionAdapter(SequencerParaPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jTBSetRelais_actionPerformed(e);
    }
}
