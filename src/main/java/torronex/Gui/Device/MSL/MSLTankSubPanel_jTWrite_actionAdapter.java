/*
 * Passes each action event to MSLTankSubPanel.jTWrite_actionPerformed; jbInit registers it on
 * jBWrite, which writes this tank's limits.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLTankSubPanel_jTWrite_actionAdapter implements ActionListener {
    private MSLTankSubPanel adaptee;
    MSLTankSubPanel_jTWrite_actionAdapter(MSLTankSubPanel adaptee) {
       this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
       adaptee.jTWrite_actionPerformed(e);
    }
 }
