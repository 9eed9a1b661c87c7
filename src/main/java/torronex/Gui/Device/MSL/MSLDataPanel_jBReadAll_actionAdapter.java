/*
 * Forwards clicks on the read-all button to MSLDataPanel.jBReadAll_actionPerformed, which starts
 * the five readers as one batch.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDataPanel_jBReadAll_actionAdapter implements ActionListener
{
    private MSLDataPanel adaptee;
    MSLDataPanel_jBReadAll_actionAdapter(MSLDataPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBReadAll_actionPerformed(e);
    }
}
