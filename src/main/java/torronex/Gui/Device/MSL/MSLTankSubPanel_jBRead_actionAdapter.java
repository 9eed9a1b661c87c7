/*
 * Passes each action event to MSLTankSubPanel.jBRead_actionPerformed; jbInit registers it on
 * jBRead, which reads this one tank.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLTankSubPanel_jBRead_actionAdapter implements ActionListener {
    private MSLTankSubPanel adaptee;
    MSLTankSubPanel_jBRead_actionAdapter(MSLTankSubPanel adaptee) {
       this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
       adaptee.jBRead_actionPerformed(e);
    }
 }
