/*
 * Forwards the Abbrechen button's action events to
 * SelectDeviceTypeDialog.jBCancel_actionPerformed, which clears the result to null and disposes
 * the dialog.
 */
package torronex.Gui.Device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectDeviceTypeDialog_jBCancel_actionAdapter implements ActionListener {
    private SelectDeviceTypeDialog adaptee;

    SelectDeviceTypeDialog_jBCancel_actionAdapter(SelectDeviceTypeDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBCancel_actionPerformed(e);
    }
}
