/*
 * Forwards every action event it receives to MainFrame.jMISMS2Type_actionPerformed on the
 * MainFrame instance passed to its constructor.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMISMS2Type_actionAdapter implements ActionListener {
    private MainFrame adaptee;
    MainFrame_jMISMS2Type_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jMISMS2Type_actionPerformed(e);
    }
}
