/*
 * Read-only table model that shows one row per BasicDevice in fifteen String columns, titled from
 * the export resource bundle. getValueAt builds each cell on demand from the device, its address
 * and its port, so each repaint reads the current values of those objects. values() replaces a
 * missing list with an empty one. removeRow and swap change the list passed to the constructor.
 */
package torronex.Gui.Device.Export;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Modem;
import torronex.Port;
import torronex.TCPPort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class ExportTableModel extends AbstractTableModel
{
  ArrayList<BasicDevice> valueList = null;
  String[] columnNames = null;
  Class[] columnTypes = null;
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Export.Res");

  public ExportTableModel(ArrayList<BasicDevice> valueList)
  {
    this.valueList = valueList;
    // The fifteen titles filled below must line up with the fifteen cases in getValueAt; the array
    // length also sets getColumnCount.
    columnTypes = new Class[15];
    columnNames = new String[columnTypes.length];
    int i = 0;
    columnNames[i++] = res.getString("bezeichnung");
    columnNames[i++] = res.getString("plz_");
    columnNames[i++] = res.getString("ort");
    columnNames[i++] = res.getString("strasse");
    columnNames[i++] = res.getString("nachname");
    columnNames[i++] = res.getString("vorname");
    columnNames[i++] = res.getString("telefon");
    columnNames[i++] = res.getString("e_mail");
    columnNames[i++] = res.getString("typ");
    columnNames[i++] = res.getString("name");
    columnNames[i++] = res.getString("verbindung");
    columnNames[i++] = res.getString("port");
    columnNames[i++] = res.getString("anwahl");
    columnNames[i++] = res.getString("adresse");
    columnNames[i++] = res.getString("aktiv");

    for (i = 0; i < columnNames.length; i++)
    {
      columnTypes[i] = String.class;
    }
  }

  public ArrayList<BasicDevice> values()
  {
    // A null list is replaced by an empty one, so getRowCount returns 0 instead of failing.
    if (valueList == null)
    {
      valueList = new ArrayList<BasicDevice>();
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

  public Object getValueAt(int row, int column)
  {
    BasicDevice r = values().get(row);
    String ret = null;
    // Fetched on every cell call but used only by columns 10 and 11.
    Port p = r.getPort();
    switch (column)
    {
      case 0 :
        // Columns 0 to 7 come from the device's address and show an empty string when the device
        // has none.
        if (r.getAddress() != null)
        {
          ret = r.getAddress().getName();
        }
        else
        {
          ret = "";
        }
        break;
      case 1 :
        if (r.getAddress() != null)
        {
          ret = r.getAddress().getPostalCode();
        }
        else
        {
          ret = "";
        }
        break;
      case 2 :
        if (r.getAddress() != null)
        {
          ret = r.getAddress().getCity();
        }
        else
        {
          ret = "";
        }
        break;
      case 3 :
        if (r.getAddress() != null)
        {
          ret = r.getAddress().getStreet();
        }
        else
        {
          ret = "";
        }
        break;
      case 4 :
        if (r.getAddress() != null)
        {
          ret = r.getAddress().getLastName();
        }
        else
        {
          ret = "";
        }
        break;
      case 5 :
        if (r.getAddress() != null)
        {
          ret = r.getAddress().getFirstName();
        }
        else
        {
          ret = "";
        }
        break;
      case 6 :
        if (r.getAddress() != null)
        {
          ret = r.getAddress().getTelephone();
        }
        else
        {
          ret = "";
        }
        break;
      case 7 :
        if (r.getAddress() != null)
        {
          ret = r.getAddress().getEMail();
        }
        else
        {
          ret = "";
        }
        break;
      case 8 :
        // The type name is looked up from the device type through the default BasicDeviceType.
        ret = BasicDeviceType.getDefault().getName(r.getDeviceType());
        break;
      case 9 :
        ret = r.getName();
        break;
      case 10 :
        if (p != null)
        {
          // Modem is tested first; every port that is neither Modem nor TCPPort is reported as
          // SERIAL.
          if (p instanceof Modem)
          {
            ret = "MODEM";
          }
          else if (p instanceof TCPPort)
          {
            ret = "TCP";
          }
          else
          {
            ret = "SERIAL";
          }
        }
        else
        {
          ret = "";
        }
        break;
      case 11 :
        if (p != null)
        {
          // A pool modem overrides the port type and shows POOL; serial ports append their line
          // settings, e.g. port COM1 at 9600 baud with 8 bits gives "COM1:9600:8:" followed by the
          // parity value.
          if (r.usePoolModem())
          {
            ret = "POOL";
          }
          else if (p instanceof Modem || p instanceof TCPPort)
          {
            ret = p.getName();
          }
          else
          {
            ret = p.getName() + ":" + r.getBaud() + ":" + r.getBit() + ":" + r.getParity();
          }
        }
        else
        {
          ret = "";
        }
        break;
      case 12 :
        ret = r.getTelephone();
        break;
      case 13 :
        // Concatenation with "" turns the value into text, e.g. an active device shows "true" in
        // column 14.
        ret = "" + r.getDeviceAddress();
        break;
      case 14 :
        ret = "" + r.isActive();
        break;
      // Column indices outside 0 to 14 fall through and return null.
      default :
      {
        break;
      }
    }
    return ret;
  }

  public String getColumnName(int column)
  {
    return columnNames[column];
  }

  public boolean isCellEditable(int row, int col)
  {
    // No cell is editable, so the table never routes edits to the empty setValueAt.
    return false;
  }

  public void setValueAt(Object value, int row, int col)
  {
  }

  public void removeRow(int row)
  {
    values().remove(row);
    // Fires a full data-changed event, so the view re-reads the row count and every cell.
    fireTableDataChanged();
  }

  public BasicDevice getRow(int row)
  {
    return values().get(row);
  }

  public void swap(int i, int k)
  {
    // Works on valueList directly and fires no event, so the caller must refresh the view after
    // swapping.
    Collections.swap(valueList, i, k);
  }
}
