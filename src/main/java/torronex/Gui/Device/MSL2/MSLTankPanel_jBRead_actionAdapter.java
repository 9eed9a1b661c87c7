/*
 * Holds one MSL2TankPanel from construction and hands every ActionEvent, unchanged, to its handler
 * on the delivering thread.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the read-all button to jBRead_actionPerformed.
 */
class MSLTankPanel_jBRead_actionAdapter implements ActionListener {
    private MSL2TankPanel adaptee;
    MSLTankPanel_jBRead_actionAdapter(MSL2TankPanel adaptee) {
       this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
       adaptee.jBRead_actionPerformed(e);
    }
 }
