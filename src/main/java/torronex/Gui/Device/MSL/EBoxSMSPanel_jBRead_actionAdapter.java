/*
 * Forwards the Read button's action events to jBRead_actionPerformed on the EBoxSMSPanel given at
 * construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EBoxSMSPanel_jBRead_actionAdapter implements ActionListener
{
    private EBoxSMSPanel adaptee;
    EBoxSMSPanel_jBRead_actionAdapter( EBoxSMSPanel adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        adaptee.jBRead_actionPerformed( e );
    }
}
