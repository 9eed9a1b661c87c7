package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLSMSPanel_jBWrite_actionAdapter implements ActionListener
{
    private SequencerSMSPanel adaptee;

    MSLSMSPanel_jBWrite_actionAdapter(SequencerSMSPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBWrite_actionPerformed(e);
    }
}
