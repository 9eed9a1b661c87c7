/*
 * Supplies the rows of the device table from a list of ConnectDevice objects taken from
 * ConnectServerHandler's default instance. The list is fetched once, either by
 * relaoadConnectDevices in the constructor or by connectDevices on the first call to values().
 * Every row query goes through values(), so each row index maps directly into that one cached
 * list. There are five fixed, read-only columns.
 */
package torronex.Gui.Device.ConnectServer;

import torronex.Connect.ConnectDevice;
import torronex.Connect.ConnectServerHandler;
import torronex.Device.MSL3.AnalogInput;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ConnectDeviceTableModel extends AbstractTableModel {


  private static final long serialVersionUID = -7409215687642915557L;
  ArrayList<ConnectDevice> valueList = null;
  String[] columnNames = null;
  Class[] columnTypes = null;

  AnalogInput analogInput = null;
  int analogCount = 0;

  public ConnectDeviceTableModel() {
      
      // When the handler is inactive, valueList stays null here and values() later falls back to
      // an empty list.
      if(ConnectServerHandler.getDefault().isActive())
      {
          valueList = ConnectServerHandler.getDefault().relaoadConnectDevices();
      }

      columnNames = new String[5];
      columnTypes = new Class[5];

      int i = 0;

      columnNames[i] = "Seriennr.";
      // i advances after each type, so names and types stay paired; five pairs fill both arrays of
      // length five.
      columnTypes[i++] = Long.class;

      columnNames[i] = "Name";
      columnTypes[i++] = String.class;
      
      columnNames[i] = "PLZ.";
      columnTypes[i++] = String.class;
      
      columnNames[i] = "Ort";
      columnTypes[i++] = String.class;
      
      columnNames[i] = "Strasse";
      columnTypes[i++] = String.class;   
  }

  public ArrayList<ConnectDevice> values()
  {
    if (valueList == null)
    {
        // The result is cached, so a list chosen while the handler was inactive stays empty for
        // this model even if the handler becomes active later.
        if(ConnectServerHandler.getDefault().isActive())
        {
            valueList = ConnectServerHandler.getDefault().connectDevices();
        }
        else
        {
            valueList = new ArrayList<ConnectDevice>();
        }
    }
    return valueList;
  }

  public int getRowCount() {
    return values().size();
  }

  public Class getColumnClass(int c) {
    return columnTypes[c];
  }

  public int getColumnCount() {
    return columnNames.length;
  }

    public Object getValueAt(int row, int column) {
        ConnectDevice d = values().get(row);
        Object ret = null;

        // Column 0 yields the serial number and columns 1 to 4 the name, postal code, city and
        // street; any other index, or a getter that throws, gives null.
        try {
          switch (column) {
          case 0:
            ret = d.getSerialNr();
            break;
          case 1:
            ret = d.getName();
            break;
          case 2:
            ret = d.getPostalCode();
            break;
          case 3:
            ret = d.getCity();
            break;
          case 4:
            ret = d.getStreet();
            break;
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        return ret;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void setValueAt(Object value, int row, int column) {
    }

    public void removeRow(int row)
    {
        // Removes the row from the cached list itself and fires a full data change so the table
        // redraws every row.
        values().remove(row);
        fireTableDataChanged();
    }

    public ConnectDevice getRow(int row)
    {
        return values().get(row);
    }

}
