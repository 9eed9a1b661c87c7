/*
 * Table for load-profile rows whose initColumnSizes, called after a model change, sets the resize
 * mode and the width of the first column.
 */
package torronex.Gui.Device.Vida84;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class LPTable
  extends SaveableJTable
{
  private static final long serialVersionUID = 3322205718319518836L;
  
  public LPTable()
  {
  }
  
  public LPTable(boolean t)
  {
    super(t);
  }
  
  /**
   * Requires at least one column. With AUTO_RESIZE_NEXT_COLUMN, dragging a column edge only trades
   * width with its neighbour, and the first column keeps at least 120 pixels.
   */
  public void initColumnSizes()
  {
    setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
    
    TableColumn column = null;
    
    column = getColumnModel().getColumn(0);
    column.setPreferredWidth(120);
    column.setMinWidth(120);
    
  }
}
