/*
 * Table on SaveableJTable that draws Boolean cells with LoadRenderer and uses 20-pixel rows in
 * both constructors. initColumnSizes, called once columns exist, turns off auto-resize, makes the
 * header 35 pixels tall, and sets widths.
 */
package torronex.Gui.Device.MSL3;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.table.TableColumn;

public class EventTable
    extends SaveableJTable {
  private static final long serialVersionUID = 8058229548389940719L;

  public EventTable() {
    super();
    this.setDefaultRenderer(Boolean.class, new LoadRenderer());
    setRowHeight(20);
  }

  public EventTable(boolean t) {
    super(t);
    this.setDefaultRenderer(Boolean.class, new LoadRenderer());
    setRowHeight(20);
  }

  public void initColumnSizes() {
    setAutoResizeMode(AUTO_RESIZE_OFF);

    // Swing's default header renderer is a JLabel subclass; any other renderer makes this cast
    // throw ClassCastException.
    JLabel l = (JLabel) getTableHeader().getDefaultRenderer();
    l.setPreferredSize(new Dimension(0, 35));
    // A single-column table is left unsized. With five columns, widths become 120 plus four times
    // 50, 320 pixels in total.
    if (getColumnModel() != null && getColumnModel().getColumnCount() > 1) {

      TableColumn column = null;
      column = getColumnModel().getColumn(0);
      column.setPreferredWidth(120);
      column.setMinWidth(120);
      for (int i = 1; i < getColumnModel().getColumnCount(); i++) {
        column = getColumnModel().getColumn(i);
        column.setPreferredWidth(50);
      }
    }
  }

}
