/*
 * Table for the device list that sets fixed pixel widths for six columns.
 */
package torronex.Gui.Device.EHZ;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class VLTable extends SaveableJTable {

    private static final long serialVersionUID = -1766175603679391844L;

    public VLTable() {
    }

    public VLTable(boolean t) {
        super(t);
    }

    public void initColumnSizes() {
        // With auto-resize off, the preferred widths hold; they total 745 pixels, within
        // EHZVLPanel's 756-pixel scroll pane.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        TableColumn column = null;

        // The model must have at least six columns, otherwise getColumn(5) fails.
        column = getColumnModel().getColumn(0);
        column.setPreferredWidth(125);

        column = getColumnModel().getColumn(1);
        column.setPreferredWidth(200);

        column = getColumnModel().getColumn(2);
        column.setPreferredWidth(120);

        column = getColumnModel().getColumn(3);
        column.setPreferredWidth(160);

        column = getColumnModel().getColumn(4);
        column.setPreferredWidth(90);

        column = getColumnModel().getColumn(5);
        column.setPreferredWidth(50);

    }
}
