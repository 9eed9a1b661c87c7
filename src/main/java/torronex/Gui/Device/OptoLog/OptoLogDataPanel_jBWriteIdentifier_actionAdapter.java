/*
 * Passes each action event from a button to jBWriteIdentifier_actionPerformed on the
 * OptoLogDataPanel held since construction; nothing else is stored.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogDataPanel_jBWriteIdentifier_actionAdapter implements ActionListener
{
    private OptoLogDataPanel adaptee;
    OptoLogDataPanel_jBWriteIdentifier_actionAdapter(OptoLogDataPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBWriteIdentifier_actionPerformed(e);
    }
}
