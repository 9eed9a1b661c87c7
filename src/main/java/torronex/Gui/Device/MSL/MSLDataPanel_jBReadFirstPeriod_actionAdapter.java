/*
 * Forwards clicks on the first-period read button to
 * MSLDataPanel.jBReadFirstPeriod_actionPerformed, which starts a reader for the first period date.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDataPanel_jBReadFirstPeriod_actionAdapter implements ActionListener
{
    private MSLDataPanel adaptee;
    MSLDataPanel_jBReadFirstPeriod_actionAdapter(MSLDataPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBReadFirstPeriod_actionPerformed(e);
    }
}
