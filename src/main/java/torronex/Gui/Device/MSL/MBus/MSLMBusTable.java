/*
 * Sets fixed column widths for a table with at least two columns: auto-resize is off, column 0 is
 * 30 pixels wide with a 10-pixel minimum, and column 1 is 120 pixels for both its preferred and
 * minimum width.
 */
package torronex.Gui.Device.MSL.MBus;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MSLMBusTable extends SaveableJTable
{
    public MSLMBusTable()
    {
    }

    public MSLMBusTable(boolean t)
    {
        super(t);
    }

   
    public void initColumnSizes() {
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;

        column = getColumnModel().getColumn(0);
        column.setPreferredWidth(30);
        column.setMinWidth(10);

        column = getColumnModel().getColumn(1);
        column.setPreferredWidth(120);
        column.setMinWidth(120);
    }
}
