/*
 * Sizes the columns of a table of MBus types: auto-resize is turned off, the first column is fixed
 * at 120 pixels, and each later column gets a width that depends on whether its index is odd or
 * even.
 */
package torronex.Gui.Device.MSL.MBus;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MBusTypeTable extends SaveableJTable
{
	private static final long serialVersionUID = -4825589968867463441L;

    public MBusTypeTable()
    {
    }

    public MBusTypeTable(boolean t)
    {
        super(t);
    }

   
    public void initColumnSizes() {
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;

        column = getColumnModel().getColumn(0);
        column.setPreferredWidth(120);
        column.setMinWidth(120);

        int i = 1;

        // remaining columns alternate between narrow and wide
        for (; i < getColumnModel().getColumnCount(); i++) {
        column = getColumnModel().getColumn(i);
            // Odd indexes get 70 pixels and even ones 40: column 1 gives 40+1*30=70, and column 2
            // gives 40+0*30=40.
            column.setPreferredWidth(40+(i%2) * 30);
            column.setMinWidth(40+(i%2) * 30 );
        
        }
    }
}
