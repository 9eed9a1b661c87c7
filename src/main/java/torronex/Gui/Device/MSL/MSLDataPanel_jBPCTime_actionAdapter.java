/*
 * Forwards clicks on the PC-time button to MSLDataPanel.jBPCTime_actionPerformed, which writes the
 * computer's current time to the device.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDataPanel_jBPCTime_actionAdapter implements ActionListener
{
    private MSLDataPanel adaptee;
    MSLDataPanel_jBPCTime_actionAdapter(MSLDataPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBPCTime_actionPerformed(e);
    }
}
