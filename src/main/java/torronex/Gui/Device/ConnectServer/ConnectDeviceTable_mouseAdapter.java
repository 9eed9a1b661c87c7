/*
 * Forwards each mouse click on a ConnectDeviceTable to that table's table_mouseClicked method; the
 * table's constructor registers it.
 */
package torronex.Gui.Device.ConnectServer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ConnectDeviceTable_mouseAdapter extends MouseAdapter {
    private ConnectDeviceTable adaptee;

    ConnectDeviceTable_mouseAdapter(ConnectDeviceTable adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.table_mouseClicked(e);
    }
}
