/*
 * A table whose only own setting is the first column's width: 120 pixels preferred and minimum,
 * with resizing passed on to the next column.
 */
package torronex.Gui.Device.SV9.Update;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class UpdateTable extends SaveableJTable {
    
    private static final long serialVersionUID = 8058229548389940719L;
    public UpdateTable() {
		super();
    }
	public UpdateTable(boolean t){
		super(t);
	}

	@Override
    public void initColumnSizes() {
        setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // Width of the name column
        TableColumn column = null;
        column = getColumnModel().getColumn(0);
            column.setPreferredWidth(120);
            column.setMinWidth(120);
    }
    
}
