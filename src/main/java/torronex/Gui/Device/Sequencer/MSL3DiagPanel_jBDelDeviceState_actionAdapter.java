package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL3DiagPanel_jBDelDeviceState_actionAdapter implements ActionListener
{
    private SequencerDiagPanel adaptee;

    MSL3DiagPanel_jBDelDeviceState_actionAdapter(SequencerDiagPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBDelDeviceState_actionPerformed(e);
    }
}
