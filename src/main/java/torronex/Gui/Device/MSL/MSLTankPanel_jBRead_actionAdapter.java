/*
 * Passes each action event to MSLTankPanel.jBRead_actionPerformed; jbInit registers it on jBRead,
 * which starts the read sweep.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLTankPanel_jBRead_actionAdapter implements ActionListener {
    private MSLTankPanel adaptee;
    MSLTankPanel_jBRead_actionAdapter(MSLTankPanel adaptee) {
       this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
       adaptee.jBRead_actionPerformed(e);
    }
 }
