/*
 * Forwards the Cancel button's action events to jBCancel_actionPerformed on the EBoxSMSPanel given
 * at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EBoxSMSPanel_jBCancel_actionAdapter implements ActionListener
{
    private EBoxSMSPanel adaptee;
    EBoxSMSPanel_jBCancel_actionAdapter( EBoxSMSPanel adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        adaptee.jBCancel_actionPerformed( e );
    }
}
