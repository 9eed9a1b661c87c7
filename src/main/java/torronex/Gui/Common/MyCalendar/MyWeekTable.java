/*
 * Table of MyButton cells, drawn by JTableButtonRenderer and edited by CustomButtonEditor, on a
 * white background that also hides the selection colour. initColumnSizes fixes widths at 50 for
 * the first column and 30 for the rest.
 */
package torronex.Gui.Common.MyCalendar;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class MyWeekTable extends JTable
{
  private static final long serialVersionUID = 2623764562199250973L;
  
  public MyWeekTable()
  {
    TableCellRenderer buttonRenderer = new JTableButtonRenderer();
    setDefaultRenderer(MyButton.class, buttonRenderer);
    setDefaultEditor(MyButton.class, new CustomButtonEditor());
    setSelectionBackground(Color.white);
    setBackground(Color.white);
  }
  
  public void setModel(TableModel m)
  {
    super.setModel(m);
    boolean isWeekTableModel = m instanceof MyWeekTableModel;
  }
  
  // Breite der Tabellen setzen
  public void initColumnSizes()
  {
    // Needs the model's columns to exist; with auto resize off, the preferred widths stay as set.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn column = null;
    column = getColumnModel().getColumn(0);
    column.setPreferredWidth(50);
    for (int i = 1; i < getColumnModel().getColumnCount(); i++)
    {
      column = getColumnModel().getColumn(i);
      column.setPreferredWidth(30);
    }
    
  }
}
