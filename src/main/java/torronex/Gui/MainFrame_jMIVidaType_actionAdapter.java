/*
 * Forwards every action event it receives to MainFrame.jMIVidaType_actionPerformed on the
 * MainFrame instance passed to its constructor.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMIVidaType_actionAdapter implements ActionListener {
    private MainFrame adaptee;
    MainFrame_jMIVidaType_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.jMIVidaType_actionPerformed(e);
    }
}
