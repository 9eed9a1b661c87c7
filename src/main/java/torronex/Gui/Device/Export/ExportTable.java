/*
 * Table for the export dialog; initColumnSizes turns off auto-resizing so that fixed widths hold,
 * and gives column 0 a width of 120 pixels.
 */
package torronex.Gui.Device.Export;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ExportTable extends SaveableJTable
{
  private static final long serialVersionUID = -4825589967867463441L;

  public ExportTable()
  {

  }

  public ExportTable(boolean value)
  {
    super(value);
  }

  public void initColumnSizes()
  {
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn column = null;
    column = getColumnModel().getColumn(0);
    column.setPreferredWidth(120);
    column.setMinWidth(120);
    for (int i = 1; i < getColumnModel().getColumnCount(); i++)
    {
      column = getColumnModel().getColumn(i);
      // i % 2 * 30 is 30 for odd and 0 for even columns, so column 1 gets 70 pixels, column 2 gets
      // 40, column 3 gets 70 and so on.
      column.setPreferredWidth(40 + i % 2 * 30);
      column.setMinWidth(40 + i % 2 * 30);
    }
  }
}
