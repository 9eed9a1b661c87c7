/*
 * Forwards each action event from the "An" radio button to OnOffRowPanel.jRBOn_actionPerformed,
 * which selects "An" and clears "Aus" in that row.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnOffRowPanel_jRBOn_actionAdapter implements ActionListener
{
    private OnOffRowPanel adaptee;
    OnOffRowPanel_jRBOn_actionAdapter(OnOffRowPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jRBOn_actionPerformed(e);
    }
}
