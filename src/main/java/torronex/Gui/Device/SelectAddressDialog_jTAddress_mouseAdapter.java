/*
 * Forwards mouse clicks on the address table to SelectAddressDialog.jTAddress_mouseClicked, where
 * a double-click confirms the selected row.
 */
package torronex.Gui.Device;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectAddressDialog_jTAddress_mouseAdapter extends MouseAdapter {

    private SelectAddressDialog adaptee;

    SelectAddressDialog_jTAddress_mouseAdapter(SelectAddressDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.jTAddress_mouseClicked(e);
    }
}
