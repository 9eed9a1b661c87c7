/*
 * Table for time and channel rows: the time column is 120 pixels wide and the other columns
 * alternate between two widths, with auto-resize off.
 */
package torronex.Gui.Device.U1600;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class LPTable extends SaveableJTable {

    private static final long serialVersionUID = 4937532026887637312L;

    public LPTable() {
        super();
    }

    public LPTable(boolean saveable) {
        super(saveable);
    }

    @Override
    public void initColumnSizes() {
        setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;
        column = getColumnModel().getColumn(0);
        column.setPreferredWidth(120);
        column.setMinWidth(120);
        for (int i = 1; i < getColumnModel().getColumnCount(); i++) {
            column = getColumnModel().getColumn(i);
            // Odd columns get 70 pixels and even columns get 40, for example 1→70, 2→40, 3→70.
            column.setPreferredWidth(40 + (i % 2) * 30);
            column.setMinWidth(40 + (i % 2) * 30);
        }
    }
}
