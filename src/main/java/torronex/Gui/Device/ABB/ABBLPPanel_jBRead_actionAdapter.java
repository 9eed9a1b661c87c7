/*
 * Forwards clicks on the ABBLPPanel read button to its jBRead_actionPerformed, which starts the
 * load-profile read on a low-priority background thread.
 */
package torronex.Gui.Device.ABB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ABBLPPanel_jBRead_actionAdapter implements ActionListener
{
    private ABBLPPanel adaptee;
    ABBLPPanel_jBRead_actionAdapter(ABBLPPanel adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBRead_actionPerformed(e);
    }
}
