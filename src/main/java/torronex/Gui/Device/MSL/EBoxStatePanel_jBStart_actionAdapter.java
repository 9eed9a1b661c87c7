/*
 * Forwards the Start button's action events to jBStart_actionPerformed on the EBoxStatePanel given
 * at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EBoxStatePanel_jBStart_actionAdapter implements ActionListener
{
    private EBoxStatePanel adaptee;
    EBoxStatePanel_jBStart_actionAdapter( EBoxStatePanel adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        adaptee.jBStart_actionPerformed( e );
    }
}
