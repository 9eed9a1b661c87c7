/*
 * Forwards the Abbrechen button's action events to SelectAddressDialog.jBCancel_actionPerformed,
 * which disposes the dialog without storing a selection.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAddressDialog_jBCancel_actionAdapter implements ActionListener {
    private SelectAddressDialog adaptee;

    SelectAddressDialog_jBCancel_actionAdapter(SelectAddressDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBCancel_actionPerformed(e);
    }
}
