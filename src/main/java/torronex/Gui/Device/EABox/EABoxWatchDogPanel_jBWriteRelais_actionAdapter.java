/*
 * Forwards each click of the write button to EABoxWatchDogPanel.jBWriteRelais_actionPerformed, so
 * the panel's handler stays a plain public method that other code can also call directly.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is an adapter...
 */
@SuppressWarnings("all")
class EABoxWatchDogPanel_jBWriteRelais_actionAdapter
implements ActionListener
{
    private EABoxWatchDogPanel adaptee;

    EABoxWatchDogPanel_jBWriteRelais_actionAdapter(EABoxWatchDogPanel adaptee)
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
        adaptee.jBWriteRelais_actionPerformed(e);
    }
}
