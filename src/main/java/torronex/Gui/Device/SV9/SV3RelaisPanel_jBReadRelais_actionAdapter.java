/*
 * Relays every ActionEvent it receives, unchanged, to jBReadRelais_actionPerformed of the
 * SV3RelaisPanel passed in; it holds no other state.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV3RelaisPanel_jBReadRelais_actionAdapter implements ActionListener
{
    private SV3RelaisPanel adaptee;
    SV3RelaisPanel_jBReadRelais_actionAdapter(SV3RelaisPanel adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBReadRelais_actionPerformed(e);
    }
}
