/*
 * This adapter forwards action events from the chart button, where OptoLogSwitchPanel.jbInit
 * registers it, to jBChart_actionPerformed, which opens the load dialog.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogSwitchPanel_jBChart_actionAdapter implements ActionListener
{
    private OptoLogSwitchPanel adaptee;
    OptoLogSwitchPanel_jBChart_actionAdapter(OptoLogSwitchPanel adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jBChart_actionPerformed(e);
    }
}
