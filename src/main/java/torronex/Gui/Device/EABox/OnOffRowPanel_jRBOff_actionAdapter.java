/*
 * Forwards each action event from the off radio button to OnOffRowPanel.jRBOff_actionPerformed,
 * which selects off and clears on.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is an adapter...
 */
@SuppressWarnings("all")
class OnOffRowPanel_jRBOff_actionAdapter
				implements ActionListener
{
    private OnOffRowPanel adaptee;

    OnOffRowPanel_jRBOff_actionAdapter(OnOffRowPanel adaptee)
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
        adaptee.jRBOff_actionPerformed(e);
    }


}
