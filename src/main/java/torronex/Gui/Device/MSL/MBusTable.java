/*
 * Gives a ten-column table fixed preferred and minimum widths and turns automatic resizing off.
 * The columns keep a combined width of 910 pixels, and a surrounding scroll pane scrolls sideways
 * when the view is narrower.
 */
package torronex.Gui.Device.MSL;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MBusTable extends SaveableJTable
{
private static final long serialVersionUID = 4729232208299355937L;

  public MBusTable()
  {
    super();
  }

  public MBusTable(boolean withSave)
  {
    super(withSave);
  }

  @Override
public void initColumnSizes()
  {
    // The model must already supply at least ten columns, so call this after setModel, or
    // getColumn throws. Column 2 is the widest at 220 pixels, and columns 4 to 8 are kept at 50.
    this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn column = null;

    column = this.getColumnModel().getColumn(0);
    column.setPreferredWidth(50);
    column.setMinWidth(50);

    column = this.getColumnModel().getColumn(1);
    column.setPreferredWidth(120);
    column.setMinWidth(120);

    column = this.getColumnModel().getColumn(2);
    column.setPreferredWidth(220);
    column.setMinWidth(220);

    column = this.getColumnModel().getColumn(3);
    column.setPreferredWidth(120);
    column.setMinWidth(120);

    column = this.getColumnModel().getColumn(4);
    column.setPreferredWidth(50);
    column.setMinWidth(50);

    column = this.getColumnModel().getColumn(5);
    column.setPreferredWidth(50);
    column.setMinWidth(50);

    column = this.getColumnModel().getColumn(6);
    column.setPreferredWidth(50);
    column.setMinWidth(50);

    column = this.getColumnModel().getColumn(7);
    column.setPreferredWidth(50);
    column.setMinWidth(50);

    column = this.getColumnModel().getColumn(8);
    column.setPreferredWidth(50);
    column.setMinWidth(50);

    column = this.getColumnModel().getColumn(9);
    column.setPreferredWidth(150);
    column.setMinWidth(150);
  }
}
