/*
 * Table for load-profile rows. initColumnSizes must run after a model is set: dragging then
 * resizes only the adjacent column, and column 0 keeps at least 120 px.
 */
package torronex.Gui.Device.EDL;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class LPTable extends SaveableJTable {
	private static final long serialVersionUID = -6993236158147369380L;

	public LPTable() {
		super();
	}
	
	public LPTable(boolean t) {
		super(t);
	}


	public void initColumnSizes() {
		this.setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
		TableColumn column = null;

		column = this.getColumnModel().getColumn(0);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
	}

}
