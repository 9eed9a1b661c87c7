/*
 * Forwards every action event it receives to MainFrame.jMIPowerLine_actionPerformed on the
 * MainFrame instance passed to its constructor.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMIPowerLine_actionAdapter implements ActionListener {
    private MainFrame adaptee;
    MainFrame_jMIPowerLine_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jMIPowerLine_actionPerformed(e);
    }
}
