/*
 * Forwards the Write button's action events to jBWrite_actionPerformed on the EBoxSMSPanel given
 * at construction.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EBoxSMSPanel_jBWrite_actionAdapter implements ActionListener
{
    private EBoxSMSPanel adaptee;
    EBoxSMSPanel_jBWrite_actionAdapter( EBoxSMSPanel adaptee )
    {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        adaptee.jBWrite_actionPerformed( e );
    }
}
