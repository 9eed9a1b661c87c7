/*
 * Forwards clicks on the OK button to PWDialog.jBOK_actionPerformed, which checks the password and
 * closes the dialog.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PWDialog_jBOK_actionAdapter implements ActionListener {
    private PWDialog adaptee;

    PWDialog_jBOK_actionAdapter(PWDialog adaptee) {
       this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
       adaptee.jBOK_actionPerformed(e);
    }
}
