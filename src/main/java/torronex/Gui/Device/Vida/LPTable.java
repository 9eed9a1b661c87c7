/*
 * A saveable table whose column sizing keeps the first column at least 120 pixels wide and lets a
 * resize take width only from the neighbouring column.
 */
package torronex.Gui.Device.Vida;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class LPTable extends SaveableJTable
{
	private static final long serialVersionUID = -4203925587319938061L;

	public LPTable(){}
	
	public LPTable(boolean saveable){super(saveable);}

	/* (non-Javadoc)
	 * @see torronex.Gui.Common.SaveableJTable#initColumnSizes()
	 */
	public void initColumnSizes()
  {
		javax.swing.JTable table = this;
		this.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    TableColumn column = null;
    // The model must have at least one column, or getColumn(0) throws.
    column = table.getColumnModel().getColumn(0);
    column.setPreferredWidth(120);
    column.setMinWidth(120);
	}
}
