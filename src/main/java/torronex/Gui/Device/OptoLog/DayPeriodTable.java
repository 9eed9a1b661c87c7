/*
 * Table whose first column is kept at least 120 pixels wide, with column drags resizing only the
 * neighbouring column.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class DayPeriodTable extends SaveableJTable
{
	private static final long serialVersionUID = 4902515846247024116L;

	public DayPeriodTable()
	{
		super();
	}
	
	public DayPeriodTable(boolean enabled)
	{
		super(enabled);
	}

	public void initColumnSizes()
	{
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);		
		TableColumn column = null;

		// initColumnSizes needs a model with at least one column, because getColumn(0) throws
		// otherwise.
		column = getColumnModel().getColumn(0); 
		column.setPreferredWidth(120); 
        column.setMinWidth(120);
	}
}
