/*
 * Shows a list of MBus headers as a seven-column table, one row per header, with each getter's
 * result turned into text on every cell request. The model keeps the caller's list rather than a
 * copy, so removeRow and swap change that list, and changes the caller makes appear after the next
 * repaint or event. Two header labels come from a resource bundle that is loaded once for the
 * class.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.MBus.MBusHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class MBusHeaderTableModel extends AbstractTableModel
{
private static final long serialVersionUID = 843366554962492691L;

//---Variablen
//Instanzvariablen
  ArrayList<MBusHeader> valueList = null;
  String[] columnNames = null;
  Class[] columnTypes = null;
  /**
   * A missing bundle makes class initialisation fail, and a missing "hersteller" or
   * "rechenwerksnr" key makes the constructor throw MissingResourceException.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");

//---Methoden
  public MBusHeaderTableModel(ArrayList<MBusHeader> list)
  {
    //Instanzvariablen initialisieren
    valueList = list;

    columnNames = new String[]
    {
      "ID",
      res.getString("hersteller"),
      "Generation",
      "Medium",
      "AccessMeter",
      "Status",
      res.getString("rechenwerksnr"),
    };

    columnTypes = new Class[]
    {
      String.class,
      String.class,
      String.class,
      String.class,
      String.class,
      String.class,
      String.class
    };
  }

  public ArrayList<MBusHeader> values()
  {
    if (valueList == null)
    {
      valueList = new ArrayList<MBusHeader>();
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
    // A row outside the list throws IndexOutOfBoundsException.
    MBusHeader r = values().get(row);
    String ret = "";
    switch (column)
    {
      case 0:
        ret = ""+r.getSerialNr();
        break;

      case 1:
        ret = ""+r.getManufacturer();
        break;

      case 2:
        ret = ""+r.getGeneration();
        break;

      case 3:
        ret = ""+r.getMedium();
        break;

      case 4:
        ret = ""+r.getAccessMeter();
        break;

      case 5:
        ret = ""+r.getStatus();
        break;

      case 6:
        ret = ""+r.getRechenWerksNr();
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
    return true;
  }

  @Override
public void setValueAt(Object value,int row,int col)
  {
  }

  public void removeRow(int row)
  {
    values().remove(row);
    // fireTableDataChanged makes the view re-read every remaining row.
    this.fireTableDataChanged();
  }

  public MBusHeader getRow(int row)
  {
    return values().get(row);
  }

  public void swap(int i,int k)
  {
    // Fires no table event, so the caller must notify the view.
    java.util.Collections.swap(valueList,i,k);
  }
}
