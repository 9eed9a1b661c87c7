/*
 * Forwards key releases in the password field to PWDialog, where only Enter triggers the check.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PWDialog_jPFPassword_keyAdapter extends KeyAdapter {
    private PWDialog adaptee;

    PWDialog_jPFPassword_keyAdapter(PWDialog adaptee) {
       this.adaptee = adaptee;
    }

    public void keyReleased(KeyEvent e) {
       adaptee.jPFPassword_keyReleased(e);
    }

}
