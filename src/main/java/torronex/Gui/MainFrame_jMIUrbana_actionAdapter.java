/*
 * Forwards every action event it receives to MainFrame.jMIUrbana_actionPerformed on the MainFrame
 * instance passed to its constructor.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMIUrbana_actionAdapter implements ActionListener {
    private MainFrame adaptee;
    MainFrame_jMIUrbana_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.jMIUrbana_actionPerformed(e);
    }
}
