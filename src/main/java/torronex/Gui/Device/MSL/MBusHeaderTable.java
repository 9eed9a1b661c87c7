/*
 * Sets fixed widths for a table's first four columns: 100 pixels for column 0 and 120 for columns
 * 1 to 3, used as both preferred and minimum width. Any further columns keep their defaults, and
 * the last column absorbs resizing.
 */
package torronex.Gui.Device.MSL;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MBusHeaderTable extends SaveableJTable
{
  private static final long serialVersionUID = -7905553254006289161L;

  public MBusHeaderTable()
  {
    super();
  }

  public MBusHeaderTable(boolean withSave)
  {
    super(withSave);
  }

  @Override
  public void initColumnSizes()
  {
    this.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    TableColumn column = null;


    // The model must already have at least four columns, or getColumn throws.
    column = this.getColumnModel().getColumn(0);
    column.setPreferredWidth(100);
    column.setMinWidth(100);

    column = this.getColumnModel().getColumn(1);
    column.setPreferredWidth(120);
    column.setMinWidth(120);

    column = this.getColumnModel().getColumn(2);
    column.setPreferredWidth(120);
    column.setMinWidth(120);

    column = this.getColumnModel().getColumn(3);
    column.setPreferredWidth(120);
    column.setMinWidth(120);
  }
}
