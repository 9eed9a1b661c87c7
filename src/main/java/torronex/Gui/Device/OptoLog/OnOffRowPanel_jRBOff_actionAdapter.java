/*
 * Forwards each action event from the "Aus" radio button to OnOffRowPanel.jRBOff_actionPerformed,
 * which selects "Aus" and clears "An" in that row.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnOffRowPanel_jRBOff_actionAdapter implements ActionListener
{
    private OnOffRowPanel adaptee;
    OnOffRowPanel_jRBOff_actionAdapter(OnOffRowPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jRBOff_actionPerformed(e);
    }
}
