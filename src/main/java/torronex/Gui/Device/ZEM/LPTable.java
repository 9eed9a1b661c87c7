/*
 * Table for load-profile rows whose first column is held at a width of at least 120 pixels.
 */
package torronex.Gui.Device.ZEM;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class LPTable extends SaveableJTable
{
	private static final long serialVersionUID = -4203925587319938061L;

	public LPTable()
	{
		super();
	}

	public LPTable(boolean t)
	{
		super(t);
	}

	/**
	 * Needs a model with at least one column, since column 0 is fetched; a resize then changes
	 * only the neighbouring column.
	 */
	public void initColumnSizes()
	{
		setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_NEXT_COLUMN);
		TableColumn column = null;

		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
	}
}
