/*
 * Forwards clicks on the ABBVLPanel read button to its jBRead_actionPerformed, which disables the
 * button and reads the billing list on a background thread.
 */
package torronex.Gui.Device.ABB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ABBVLPanel_jBRead_actionAdapter implements ActionListener
{
    private ABBVLPanel adaptee;
    ABBVLPanel_jBRead_actionAdapter(ABBVLPanel adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBRead_actionPerformed(e);
    }
}
