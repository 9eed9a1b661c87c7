/*
 * Forwards each action event it receives to jBRead_actionPerformed of the U1600LPPanel passed to
 * its constructor.
 */
package torronex.Gui.Device.U1600;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ABBLPPanel_jBRead_actionAdapter implements ActionListener {

    private U1600LPPanel adaptee;

    ABBLPPanel_jBRead_actionAdapter(U1600LPPanel adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}
