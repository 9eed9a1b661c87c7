/*
 * Forwards the Übernehmen button's action events to SelectAddressDialog.jBOK_actionPerformed,
 * which stores the selected address and closes the dialog.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAddressDialog_jBOK_actionAdapter implements ActionListener {
    private SelectAddressDialog adaptee;

    SelectAddressDialog_jBOK_actionAdapter(SelectAddressDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBOK_actionPerformed(e);
    }
}
