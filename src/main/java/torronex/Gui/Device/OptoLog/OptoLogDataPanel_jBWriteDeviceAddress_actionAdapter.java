/*
 * Passes each action event from a button to jBWriteDeviceAddress_actionPerformed on the
 * OptoLogDataPanel held since construction; the adapter stores nothing else.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogDataPanel_jBWriteDeviceAddress_actionAdapter implements ActionListener
{
    private OptoLogDataPanel adaptee;
    OptoLogDataPanel_jBWriteDeviceAddress_actionAdapter(OptoLogDataPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBWriteDeviceAddress_actionPerformed(e);
    }
}
