/*
 * Passes each action event from a button to jBReadAll_actionPerformed on the OptoLogDataPanel held
 * since construction; nothing else is stored.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogDataPanel_jBReadAll_actionAdapter implements ActionListener
{
    private OptoLogDataPanel adaptee;
    OptoLogDataPanel_jBReadAll_actionAdapter(OptoLogDataPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBReadAll_actionPerformed(e);
    }
}
