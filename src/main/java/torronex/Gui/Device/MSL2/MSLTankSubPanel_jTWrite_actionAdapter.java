/*
 * Holds one MSL2TankSubPanel from construction, so each tank's write button reaches only its own
 * sub panel's handler.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on this tank's write button to jTWrite_actionPerformed.
 */
class MSLTankSubPanel_jTWrite_actionAdapter implements ActionListener {
    private MSL2TankSubPanel adaptee;
    MSLTankSubPanel_jTWrite_actionAdapter(MSL2TankSubPanel adaptee) {
       this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
       adaptee.jTWrite_actionPerformed(e);
    }
 }
