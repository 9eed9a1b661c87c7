/*
 * Forwards clicks on the delete-all-periods button to MSLDataPanel.jBDelPeriod_actionPerformed,
 * which asks for confirmation before starting the delete writer.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDataPanel_jBDelPeriod_actionAdapter implements ActionListener
{
    private MSLDataPanel adaptee;
    MSLDataPanel_jBDelPeriod_actionAdapter(MSLDataPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBDelPeriod_actionPerformed(e);
    }
}
