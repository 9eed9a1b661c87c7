/*
 * Passes each action event from a button to jBPCTime_actionPerformed on the OptoLogDataPanel held
 * since construction; nothing else is stored.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogDataPanel_jBPCTime_actionAdapter implements ActionListener
{
    private OptoLogDataPanel adaptee;
    OptoLogDataPanel_jBPCTime_actionAdapter(OptoLogDataPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBPCTime_actionPerformed(e);
    }
}
