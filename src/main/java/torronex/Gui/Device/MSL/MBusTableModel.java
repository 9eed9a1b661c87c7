/*
 * Shows a list of MBus data rows as a read-only ten-column table: a running number, the time,
 * text, the value as a whole number, the factor, four code bytes in hexadecimal, and a name. Cells
 * are built from the DataRow getters on each request, and nothing is cached. The model holds the
 * caller's list itself, so removeRow and swap change that list directly.
 */
package torronex.Gui.Device.MSL;

import torronex.DataRow;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class MBusTableModel extends AbstractTableModel
{
private static final long serialVersionUID = 442073787571399222L;

//---Variablen
//Instanzvariablen
  ArrayList<DataRow> valueList = null;
  String[] columnNames = null;
  Class[] columnTypes = null;

//---Methoden
  public MBusTableModel(ArrayList<DataRow> list)
  {
    //Instanzvariablen initialisieren
    valueList = list;

    columnNames = new String[]
    {
      "Nr.",
      "Datum",
      "Text",
      "Wert",
      "Factor",
      "DIF",
      "DIFE",
      "VIF",
      "VIFE",
      "Name"
    };

    columnTypes = new Class[]
    {
      String.class,
      String.class,
      String.class,
      String.class,
      String.class,
      String.class,
      String.class,
      String.class,
      String.class,
      String.class
    };
  }

  //hex output; negative values are read as unsigned bytes first
  public String h(int v)
  {
    if (v >= 0)
    {
      // toHexString adds no leading zeros, so 5 shows as "5" and 300 as "12C". Only negative
      // inputs are cut to one byte, so -256 becomes "0".
      return Integer.toHexString(v).toUpperCase();
    }
    // For example, -1 becomes 255 and shows as "FF", -128 becomes 128 and shows as "80". Values of 0 and up print directly, so 255
    // shows as "FF".
    v = v & 0xFF;
    return Integer.toHexString(v).toUpperCase();
  }

  public ArrayList<DataRow> values()
  {
    if (valueList == null)
    {
      valueList = new ArrayList<DataRow>();
    }
    return valueList;
  }

  @Override
public int getRowCount()
  {
    return values().size();
  }

  @Override
public Class getColumnClass(int c)
  {
    return columnTypes[c];
  }

  @Override
public int getColumnCount()
  {
    return columnNames.length;
  }

  @Override
public Object getValueAt(int row,int column)
  {
    DataRow r = values().get(row);
    String ret = "";
    switch (column)
    {
      case 0:
        // The number is the row position plus one, not stored data, so after removeRow or swap the
        // numbers again run from 1 to n.
        ret = ""+(row+1);
        break;

      case 1:
        ret = ""+Toolbox.getTimeString(r.getTime());
        break;

      case 2:
        ret = ""+r.getText();
        break;

      case 3:
        // The cast drops the fraction toward zero, so 12.9 shows as "12" and -3.7 as "-3".
        ret = ""+((long)r.getDouble(0));
        break;

      case 4:
        ret = ""+r.getFactor();
        break;

      case 5:
        ret = h(r.getDIF());
        break;

      case 6:
        ret = h(r.getDIFE());
        break;

      case 7:
        ret = h(r.getVIF());
        break;

      case 8:
        ret = h(r.getVIFE());
        break;

      case 9:
        // Returned without concatenation, so a null name stays null and the default renderer shows
        // an empty cell.
        ret = r.getName();
        break;
    }
    return ret;
  }

  @Override
public String getColumnName(int column)
  {
    return columnNames[column];
  }

  @Override
public boolean isCellEditable(int row,int col)
  {
    return false;
  }

  @Override
public void setValueAt(Object value,int row,int col)
  {
  }

  public void removeRow(int row)
  {
    values().remove(row);
    // fireTableDataChanged makes the view re-read every row, which also renumbers column 0.
    this.fireTableDataChanged();
  }

  public DataRow getRow(int row)
  {
    return values().get(row);
  }

  public void swap(int i,int k)
  {
    // Fires no table event, so callers must notify the view themselves.
    java.util.Collections.swap(valueList,i,k);
  }
}
