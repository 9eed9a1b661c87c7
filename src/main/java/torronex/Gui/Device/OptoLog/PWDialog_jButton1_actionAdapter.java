/*
 * Forwards clicks on the Abbrechen button to PWDialog.jButton1_actionPerformed, which marks the
 * dialog canceled.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PWDialog_jButton1_actionAdapter implements ActionListener {
    private PWDialog adaptee;

    PWDialog_jButton1_actionAdapter(PWDialog adaptee) {
       this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
       adaptee.jButton1_actionPerformed(e);
    }
}
