/*
 * Holds one MSL2TankSubPanel from construction, so each tank's read button reaches only its own
 * sub panel's handler.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on this tank's read button to jBRead_actionPerformed.
 */
class MSLTankSubPanel_jBRead_actionAdapter implements ActionListener {
    private MSL2TankSubPanel adaptee;
    MSLTankSubPanel_jBRead_actionAdapter(MSL2TankSubPanel adaptee) {
       this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
       adaptee.jBRead_actionPerformed(e);
    }
 }
