/*
 * Forwards each action event, unchanged, to the jBRead_actionPerformed method of the EABoxLPPanel
 * it was created with.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is an adapter...
 */
@SuppressWarnings("all")
class MSLLPPanel_jBRead_actionAdapter
implements ActionListener
{
    private EABoxLPPanel adaptee;

    MSLLPPanel_jBRead_actionAdapter(EABoxLPPanel adaptee)
    {
        this.adaptee = adaptee;
    }
    /**
     * actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBRead_actionPerformed(e);
    }
}
