/*
 * Passes each action event to MSLTankSubPanel.jBCalc_actionPerformed; jbInit registers it on
 * jBCalc, which computes both limits.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLTankSubPanel_jBCalc_actionAdapter implements ActionListener {
    private MSLTankSubPanel adaptee;
    MSLTankSubPanel_jBCalc_actionAdapter(MSLTankSubPanel adaptee) {
       this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
       adaptee.jBCalc_actionPerformed(e);
    }
 }
