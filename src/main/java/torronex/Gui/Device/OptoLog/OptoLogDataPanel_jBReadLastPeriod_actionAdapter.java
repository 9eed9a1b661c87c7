/*
 * Passes each action event from a button to jBReadLastPeriod_actionPerformed on the
 * OptoLogDataPanel held since construction; nothing else is stored.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogDataPanel_jBReadLastPeriod_actionAdapter implements ActionListener
{
    private OptoLogDataPanel adaptee;
    OptoLogDataPanel_jBReadLastPeriod_actionAdapter(OptoLogDataPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBReadLastPeriod_actionPerformed(e);
    }
}
