package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL3DiagPanel_jBRead_actionAdapter implements ActionListener
{
    private SequencerDiagPanel adaptee;

    MSL3DiagPanel_jBRead_actionAdapter(SequencerDiagPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBRead_actionPerformed(e);
    }
}
