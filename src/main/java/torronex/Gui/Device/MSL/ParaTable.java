/*
 * Sizes the two columns of the parameter table, keeping the index column at 50 pixels.
 */
package torronex.Gui.Device.MSL;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ParaTable extends SaveableJTable {

	private static final long serialVersionUID = 1596318370840925507L;

	public ParaTable() {
	}

	public ParaTable(boolean first) {
		super(first);
	}

	/**
	 * Call only after a model with at least two columns is set; with next-column resize, dragging
	 * a border moves width only between neighbouring columns.
	 */
	public void initColumnSizes() {
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		TableColumn column = null;
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(50);
		column.setMaxWidth(50);
		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(400);
		column.setMinWidth(50);
	}
}
