/*
 * Read-only table model that shows a list of DataRow entries as a time column followed by eight
 * value columns, K1 to K8, all rendered as text. The constructor copies the given list, so later
 * changes to the caller's list do not reach the table. addRows and removeRow change the copy and
 * notify listeners with a full data change.
 */
package torronex.Gui.Device.Vida84;

import torronex.DataRow;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class LPTableModel
  extends AbstractTableModel
{
  private static final long serialVersionUID = -7076154290654178481L;
  
  ArrayList<DataRow> valueList = null;
  
  String[] columnNames = null;
  
  Class[] columnTypes = null;
  
  public LPTableModel(ArrayList<DataRow> valueList)
  {
    this.valueList = new ArrayList<DataRow>(valueList);
    columnNames = new String[] { "Zeit", "K1", "K2", "K3", "K4", "K5", "K6", "K7", "K8" };
    columnTypes = new Class[] { 
      String.class, String.class, String.class, String.class, String.class, String.class, String.class, 
      String.class, String.class };
  }
  
  /**
   * Creates an empty list on demand, so the row methods never see null.
   */
  public ArrayList<DataRow> values() {
    if (valueList == null) {
      valueList = new ArrayList<DataRow>();
    }
    return valueList;
  }
  
  public int getRowCount()
  {
    return values().size();
  }
  
  public Class getColumnClass(int c)
  {
    return columnTypes[c];
  }
  
  public int getColumnCount()
  {
    return columnNames.length;
  }
  
  /**
   * Column 0 formats the row time with Toolbox.getTimeString; column n from 1 to 8 shows
   * r.getDouble(n - 1) through string concatenation, so column 3 shows getDouble(2), for example
   * "12.5". Any other column index yields null.
   */
  public Object getValueAt(int row, int column)
  {
    DataRow r = values().get(row);
    
    String ret = null;
    switch (column)
    {
    case 0: 
      ret = Toolbox.getTimeString(r.getTime());
      break;
    case 1: 
      ret = "" + r.getDouble(0);
      break;
    case 2: 
      ret = "" + r.getDouble(1);
      break;
    case 3: 
      ret = "" + r.getDouble(2);
      break;
    case 4: 
      ret = "" + r.getDouble(3);
      break;
    case 5: 
      ret = "" + r.getDouble(4);
      break;
    case 6: 
      ret = "" + r.getDouble(5);
      break;
    case 7: 
      ret = "" + r.getDouble(6);
      break;
    case 8: 
      ret = "" + r.getDouble(7);
    }
    return ret;
  }
  
  public String getColumnName(int column)
  {
    return columnNames[column];
  }
  
  /**
   * Every cell is read-only, and setValueAt ignores its input.
   */
  public boolean isCellEditable(int row, int col)
  {
    return false;
  }
  
  public void setValueAt(Object value, int row, int col) {}
  
  public void addRows(ArrayList<DataRow> list)
  {
    values().addAll(list);
    fireTableDataChanged();
  }
  
  /**
   * An index outside the list throws IndexOutOfBoundsException from ArrayList.
   */
  public void removeRow(int row) {
    values().remove(row);
    fireTableDataChanged();
  }
  
  public DataRow getRow(int row) {
    return values().get(row);
  }
  
  /**
   * Swaps directly in the list without firing a table event.
   */
  public void swap(int i, int k) {
    java.util.Collections.swap(valueList, i, k);
  }
}
