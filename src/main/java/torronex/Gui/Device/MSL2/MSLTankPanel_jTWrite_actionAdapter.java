/*
 * Holds one MSL2TankPanel from construction. Each event reaches that panel's handler unchanged,
 * and the adapter keeps no other state.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the write-all button to jTWrite_actionPerformed.
 */
class MSLTankPanel_jTWrite_actionAdapter implements ActionListener {
    private MSL2TankPanel adaptee;
    MSLTankPanel_jTWrite_actionAdapter(MSL2TankPanel adaptee) {
       this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
       adaptee.jTWrite_actionPerformed(e);
    }
 }
