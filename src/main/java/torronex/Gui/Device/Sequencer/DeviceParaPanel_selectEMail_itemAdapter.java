/*
 * Forwards each item state change, selection and deselection alike, to
 * selectEMail_itemStateChanged on the SequencerParaPanel supplied at construction.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DeviceParaPanel_selectEMail_itemAdapter implements ItemListener
{
    private SequencerParaPanel adaptee;

    DeviceParaPanel_selectEMail_itemAdapter(SequencerParaPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e)
    {
        adaptee.selectEMail_itemStateChanged(e);
    }
}
