/*
 * Supplies eight fixed read-only rows for the analog channels, reading each cell live from the
 * device's AnalogValue arrays. Each row index selects the same position in every per-channel
 * array. Column 0 shows the 1-based channel number. Any exception while reading a cell is printed
 * and the cell shows null.
 */
package torronex.Gui.Device.EABox2.AnalogValue;

import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;
import torronex.Tools.FOFormat;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class AnalogTableModel extends AbstractTableModel
{
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");
  private static final long serialVersionUID = -7409215687642915557L;
  /**
   * Filled lazily by values() and used only by removeRow and getRow; it does not feed the eight
   * displayed rows.
   */
  ArrayList<Object> valueList = null;
  
  String[] columnNames = null;
  Class[] columnTypes = null;
  
  EABox2Device device = null;
  AnalogValue analogInput = null;
  int analogCount = 0;
  
  public AnalogTableModel(EABox2Device device)
  {
    this.device = device;
    // Fetched once at construction, so the cells follow the contents of this same AnalogValue
    // object and not any later result of device.getAnalogValue().
    analogInput = device.getAnalogValue();
    int columnCount = 9;
    columnNames = new String[columnCount];
    columnTypes = new Class[columnCount];
    
    columnNames[0] = "Nr.";
    columnTypes[0] = String.class;
    
    columnNames[1] = "Name";
    columnTypes[1] = String.class;
    
    columnNames[2] = "Unbewertet";
    columnTypes[2] = Integer.class;
    
    columnNames[3] = "Momentan";
    columnTypes[3] = String.class;

    columnNames[4] = "Mittel";
    columnTypes[4] = String.class;

    columnNames[5] = "Min";
    columnTypes[5] = String.class;

    columnNames[6] = "Max";
    columnTypes[6] = String.class;
    
    columnNames[7] = "Einheit";
    columnTypes[7] = String.class;
    
    columnNames[8] = "Status";
    columnTypes[8] = String.class;
  }
  
  public ArrayList<Object> values()
  {
    if (valueList == null)
    {
      valueList = new ArrayList<Object>();
    }
    return valueList;
  }
  
  public int getRowCount()
  {
    // Always eight rows, whatever the length of the channel arrays.
    return 8;
  }
  
  public Class getColumnClass(int c)
  {
    return columnTypes[c];
  }
  
  public int getColumnCount()
  {
    return columnNames.length;
  }
  
  public Object getValueAt(int row, int column)
  {
    // Stays null when the column is out of range or a lookup throws, for example when a channel
    // array has fewer than eight entries.
    Object ret = null;
    try
    {
      if (column == 0)
      {
        ret = "" + (row + 1);
      }
      else if (column == 1)
      {
        ret = analogInput.getChannelName()[row];
      }
      else if (column == 2)
      {
        // Returns the raw element, which is meant to fit the Integer type declared for this
        // column.
        ret = analogInput.getValue()[row];
      }
      else if (column == 3)
      {
        ret = "" + FOFormat.formatNumber(analogInput.getCalcValue()[row], 1);
      }
      else if (column == 4)
      {
        ret = "" + FOFormat.formatNumber(analogInput.getAvgValue()[row], 1);
      }
      else if (column == 5)
      {
        ret = "" + FOFormat.formatNumber(analogInput.getMinValue()[row], 1);
      }
      else if (column == 6)
      {
        ret = "" + FOFormat.formatNumber(analogInput.getMaxValue()[row], 1);
      }
      else if (column == 7)
      {
        ret = analogInput.getUnit()[row];
      }
      else if (column == 8)
      {
        ret = analogInput.getStateText(row);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return ret;
  }
  
  public String getColumnName(int column)
  {
    return columnNames[column];
  }
  
  /**
   * Every cell is read-only, so setValueAt is never called through editing.
   */
  public boolean isCellEditable(int row, int col)
  {
    return false;
  }
  
  public void setValueAt(Object value, int row, int column)
  {
  }
  
  /**
   * Acts on valueList and then repaints the whole table; the eight displayed rows themselves are
   * unchanged.
   */
  public void removeRow(int row)
  {
    values().remove(row);
    fireTableDataChanged();
  }
  
  public Object getRow(int row)
  {
    return values().get(row);
  }
  
  
}
