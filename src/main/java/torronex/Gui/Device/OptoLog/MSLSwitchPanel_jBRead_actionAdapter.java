/*
 * Routes each action event from a button to jBRead_actionPerformed on the OptoLogSwitchPanel given
 * at construction; the adapter keeps no other state.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLSwitchPanel_jBRead_actionAdapter implements ActionListener
{
    private OptoLogSwitchPanel adaptee;
    MSLSwitchPanel_jBRead_actionAdapter(OptoLogSwitchPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBRead_actionPerformed(e);
    }
}
