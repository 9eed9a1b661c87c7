/*
 * Forwards mouse clicks on the type table to SelectDeviceTypeDialog.typeTable1_mouseClicked, where
 * a double-click confirms the selected row and closes the dialog.
 */
package torronex.Gui.Device;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectDeviceTypeDialog_typeTable1_mouseAdapter extends MouseAdapter {
    private SelectDeviceTypeDialog adaptee;

    SelectDeviceTypeDialog_typeTable1_mouseAdapter(SelectDeviceTypeDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.typeTable1_mouseClicked(e);
    }
}
