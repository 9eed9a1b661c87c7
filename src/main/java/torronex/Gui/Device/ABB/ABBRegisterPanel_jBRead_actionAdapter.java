/*
 * Forwards clicks on the ABBRegisterPanel read button to its jBRead_actionPerformed, which
 * disables the button and reads the registers on a background thread.
 */
package torronex.Gui.Device.ABB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ABBRegisterPanel_jBRead_actionAdapter implements ActionListener
{
    private ABBRegisterPanel adaptee;
    ABBRegisterPanel_jBRead_actionAdapter(ABBRegisterPanel adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBRead_actionPerformed(e);
    }
}
