/*
 * Passes each received action event unchanged to MainFrame.jMIPeakControl_actionPerformed on the
 * MainFrame instance stored at construction time.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMIPeakControl_actionAdapter implements ActionListener {
    private MainFrame adaptee;
    MainFrame_jMIPeakControl_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jMIPeakControl_actionPerformed(e);
    }
}
