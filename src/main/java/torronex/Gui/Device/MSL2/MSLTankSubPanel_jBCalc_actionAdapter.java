/*
 * Holds one MSL2TankSubPanel, so each tank's calculate button reaches its own sub panel; events
 * pass through unchanged.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the calculate button to jBCalc_actionPerformed.
 */
class MSLTankSubPanel_jBCalc_actionAdapter implements ActionListener {
    private MSL2TankSubPanel adaptee;
    MSLTankSubPanel_jBCalc_actionAdapter(MSL2TankSubPanel adaptee) {
       this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
       adaptee.jBCalc_actionPerformed(e);
    }
 }
