/*
 * Table for the parameter list that fixes the widths of its first two columns after a model is
 * set. Both constructors pass straight to SaveableJTable.
 */
package torronex.Gui.Device.MSL2;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ParaTable extends SaveableJTable
{
	private static final long serialVersionUID = 1596318370840925507L;

	public ParaTable()
	{
		super();
	}

	public ParaTable(boolean t)
	{
		super(t);
	}

	/**
	 * Must be called after each setModel, because that rebuilds the columns. The table needs at
	 * least two columns, or getColumn throws. Column 0 is capped at 50 pixels, and column 1
	 * prefers 400 with a 50-pixel minimum. With AUTO_RESIZE_NEXT_COLUMN, dragging a column border
	 * only resizes the column to its right.
	 */
	public void initColumnSizes()
	{
		this.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		int i = 0;

		TableColumn column = null;
			column = this.getColumnModel().getColumn(i++);
			column.setPreferredWidth(50);
			column.setMaxWidth(50);
			column = this.getColumnModel().getColumn(i++);
			column.setPreferredWidth(400);
			column.setMinWidth(50);
	}
}
