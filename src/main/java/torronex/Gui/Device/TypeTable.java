/*
 * Sizes a two-column table: the first column is at least 185 pixels, and the second prefers 520
 * pixels with a 120 minimum. On resize, width is shared among the columns after the one being
 * adjusted.
 */
package torronex.Gui.Device;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class TypeTable extends SaveableJTable {
	private static final long serialVersionUID = -4825589968867463441L;

	public TypeTable() {
	}

	public TypeTable(boolean t) {
		super(t);
	}

	
	// siehe SaveAbleJTable
	public void initColumnSizes() {
		this.setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		TableColumn column = null;

		column = this.getColumnModel().getColumn(0);
		column.setPreferredWidth(185);
		column.setMinWidth(185);
		
		column = this.getColumnModel().getColumn(1);
		column.setPreferredWidth(520);
		column.setMinWidth(120);
	}
}
