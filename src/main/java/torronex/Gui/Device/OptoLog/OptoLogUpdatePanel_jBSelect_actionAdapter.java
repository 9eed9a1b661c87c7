/*
 * Forwards clicks on the file selection button to the update panel's jBSelect_actionPerformed,
 * which opens the file chooser and stores the chosen path.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action auf der Datei Auswahl
 */

class OptoLogUpdatePanel_jBSelect_actionAdapter implements ActionListener {
    private OptoLogUpdatePanel adaptee;

    OptoLogUpdatePanel_jBSelect_actionAdapter(OptoLogUpdatePanel adaptee) {
       this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
       adaptee.jBSelect_actionPerformed(e);
    }
}
