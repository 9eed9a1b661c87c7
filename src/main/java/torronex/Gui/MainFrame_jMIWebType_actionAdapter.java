/*
 * Forwards every action event it receives to MainFrame.jMIWebType_actionPerformed on the MainFrame
 * instance passed to its constructor.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMIWebType_actionAdapter implements ActionListener {
    private MainFrame adaptee;
    MainFrame_jMIWebType_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.jMIWebType_actionPerformed(e);
    }
}
