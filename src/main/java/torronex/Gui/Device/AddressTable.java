/*
 * A SaveableJTable for address rows whose initColumnSizes sets preferred and minimum widths for
 * six columns. It must be called only after a model with at least six columns is in place, since
 * getColumn throws for a missing index.
 */
package torronex.Gui.Device;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class AddressTable extends SaveableJTable {

  private static final long serialVersionUID = 2732280242571438053L;

  public AddressTable() {
    super();
  }

  public AddressTable(boolean t) {
    super(t);
  }

  /**
   * Set the width of Columns
   */
  public void initColumnSizes() {

    // Auto resize is turned off so these widths are kept instead of being rescaled to fit the
    // table's width.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    TableColumn column = null;
    column = getColumnModel().getColumn(0);
    column.setPreferredWidth(50);
    column.setMinWidth(50);
    column = getColumnModel().getColumn(1);
    column.setPreferredWidth(50);
    column.setMinWidth(50);
    column = getColumnModel().getColumn(2);
    column.setPreferredWidth(120);
    column.setMinWidth(120);
    column = getColumnModel().getColumn(3);
    column.setPreferredWidth(150);
    column.setMinWidth(150);
    column = getColumnModel().getColumn(4);
    column.setPreferredWidth(50);
    column.setMinWidth(50);
    column = getColumnModel().getColumn(5);
    column.setPreferredWidth(100);
    column.setMinWidth(100);
  }
}
