/*
 * Routes each action event from a button to jBRead_actionPerformed on the OptoLogDayPeriodPanel
 * given at construction; the adapter keeps no other state.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDayPeriodPanel_jBRead_actionAdapter implements ActionListener
{
    private OptoLogDayPeriodPanel adaptee;
    MSLDayPeriodPanel_jBRead_actionAdapter(OptoLogDayPeriodPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBRead_actionPerformed(e);
    }
}
