/*
 * Passes each action event from a button to jBReadIdentifier_actionPerformed on the
 * OptoLogDataPanel held since construction; nothing else is stored.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogDataPanel_jBReadIdentifier_actionAdapter implements ActionListener
{
    private OptoLogDataPanel adaptee;
    OptoLogDataPanel_jBReadIdentifier_actionAdapter(OptoLogDataPanel adaptee)
    {
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBReadIdentifier_actionPerformed(e);
    }
}
