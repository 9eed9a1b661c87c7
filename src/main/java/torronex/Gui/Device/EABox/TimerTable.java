/*
 * Saveable table for timer rows that resizes only the neighbouring column on drag and holds the
 * first column at 120 pixels.
 */
package torronex.Gui.Device.EABox;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TimerTable extends SaveableJTable {

  private static final long serialVersionUID = -4338502619442631315L;

  public TimerTable() {
  }

  public TimerTable(boolean t) {
    super(t);
  }

  @Override
  public void initColumnSizes() {
    setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    TableColumn column = null;
    // The model must already supply at least one column, or getColumn(0) throws.
    column = getColumnModel().getColumn(0);
    column.setPreferredWidth(120);
    column.setMinWidth(120);
  }

}
