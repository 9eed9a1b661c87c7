/*
 * A table whose first columns get fixed widths in initColumnSizes, with automatic resizing turned
 * off; both constructors only pass through to SaveableJTable.
 */
package torronex.Gui.Device.MBusCynox;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MBusTable extends SaveableJTable {

	private static final long serialVersionUID = 2700591869521003511L;

	public MBusTable() {
		super();
	}

    public MBusTable(boolean expandable) {
    	super(expandable);
    }
    
    /**
     * Initialize columns.
     */
    public void initColumnSizes(){

		// With auto-resize off, the columns keep the widths set below instead of being fitted to
		// the table width.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn column = null;
		
		// Columns 0 to 7 get widths of 50, 120, 220, 120, then 50 each. The model must already
		// have at least eight columns, or getColumn throws, and any later column keeps its default
		// width.
		column = this.getColumnModel().getColumn(0);
		column.setPreferredWidth(50);
		column.setMinWidth(50);

		column = this.getColumnModel().getColumn(1);
		column.setPreferredWidth(120);
		column.setMinWidth(120);

		column = this.getColumnModel().getColumn(2);
		column.setPreferredWidth(220);
		column.setMinWidth(220);

		column = this.getColumnModel().getColumn(3);
		column.setPreferredWidth(120);
		column.setMinWidth(120);

		column = this.getColumnModel().getColumn(4);
		column.setPreferredWidth(50);
		column.setMinWidth(50);

		column = this.getColumnModel().getColumn(5);
		column.setPreferredWidth(50);
		column.setMinWidth(50);

		column = this.getColumnModel().getColumn(6);
		column.setPreferredWidth(50);
		column.setMinWidth(50);

		column = this.getColumnModel().getColumn(7);
		column.setPreferredWidth(50);
		column.setMinWidth(50);

	}

}
