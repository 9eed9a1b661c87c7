/*
 * Forwards each action event from the on radio button to OnOffRowPanel.jRBOn_actionPerformed,
 * which selects on and clears off.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is an adapter...
 */
@SuppressWarnings("all")
class OnOffRowPanel_jRBOn_actionAdapter
				implements ActionListener
{
    private OnOffRowPanel adaptee;

    OnOffRowPanel_jRBOn_actionAdapter(OnOffRowPanel adaptee)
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
        adaptee.jRBOn_actionPerformed(e);
    }



}
