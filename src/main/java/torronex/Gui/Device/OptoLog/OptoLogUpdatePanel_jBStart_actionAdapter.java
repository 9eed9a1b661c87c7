/*
 * Forwards clicks on the start button to the update panel's jBStart_actionPerformed, which marks
 * the update as started and launches the update writer.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action auf dem Start Knopf
 */

class OptoLogUpdatePanel_jBStart_actionAdapter implements ActionListener {
    private OptoLogUpdatePanel adaptee;

    OptoLogUpdatePanel_jBStart_actionAdapter(OptoLogUpdatePanel adaptee) {
       this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
       adaptee.jBStart_actionPerformed(e);
    }
}
