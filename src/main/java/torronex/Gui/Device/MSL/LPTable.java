/*
 * Table whose column setup keeps the first column at least 120 pixels wide and lets a resize
 * change only the next column; both constructors pass straight to SaveableJTable.
 */
package torronex.Gui.Device.MSL;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class LPTable extends SaveableJTable
{
  private static final long serialVersionUID = -6993236158147369380L;

  public LPTable()
  {
      super();
  }

  public LPTable( boolean t)
  {
      super(t);
  }

  @Override
  public void initColumnSizes()
  {
      this.setAutoResizeMode( AUTO_RESIZE_NEXT_COLUMN );
      TableColumn column = null;
      column = getColumnModel().getColumn(0);
      column.setPreferredWidth(120);
      column.setMinWidth(120);
  }
}
