/*
 * Presents a device's data rows as a read-only Swing table with one time column and eight value
 * columns. The constructor picks the header set from the program type and the device subtype, and
 * getValueAt makes the same choice on every call, so the headers match the cell text as long as
 * the type and subtype do not change. Each value column n shows data index n-1 of the row, either
 * scaled by a fixed divisor or multiplied by the device's meter factors. Rows live in a private
 * copy of the list passed in, and addRows and removeRow change that copy and then fire a full
 * data-changed event.
 */
package torronex.Gui.Device.MSL;

import torronex.DataRow;
import torronex.Device.MSL.MSLDevice;
import torronex.Main;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.table.AbstractTableModel;

public class LPTableModel extends AbstractTableModel
{
private static final long serialVersionUID = 7403694413044354499L;
//---Variablen
//Instanzvariablen
  ArrayList<DataRow> valueList = null;
  String[] columnNames = null;
  Class[] columnTypes = null;
  MSLDevice device = null;

//---Methoden
  public LPTableModel(MSLDevice dev,ArrayList<DataRow> list)
  {
    //Instanzvariablen initialisieren
    valueList = new ArrayList<DataRow>(list);
    device = dev;

    if (Main.getType() == Main.COMSERVER_COFELY)
    {
      // Every header set has 3+6 = 9 entries, matching the nine cases in getValueAt and the nine
      // column types below.
      columnNames = new String[3+6];
      columnNames[0] = "Zeit";
      columnNames[1] = "GASIMPULSE";
      columnNames[2] = "WAERMEMENGE";
      columnNames[3] = "UNBENUTZT";
      columnNames[4] = "WASSERSPEICHER";
      columnNames[5] = "VORLAUF";
      columnNames[6] = "RUECKLAUF";
      columnNames[7] = "AUSSEN";
      columnNames[8] = "KESSEL";
    }
    else
    {
      // getValueAt checks this subtype again, and both checks must agree so the header names fit
      // the scaled values.
      if (dev.getSubType() == MSLDevice.SUBTYPE_BHKW)
      {
        columnNames = new String[3+6];
        columnNames[0] = "Zeit";
        columnNames[1] = "K1";
        columnNames[2] = "K2";
        columnNames[3] = "F\u00DCLLSTAND 1";
        columnNames[4] = "F\u00DCLLSTAND 2";
        columnNames[5] = "VORLAUF";
        columnNames[6] = "RUECKLAUF";
        columnNames[7] = "W\u00C4RME";
        columnNames[8] = "DURCHFLUSS";
      }
      else
      {
        columnNames = new String[3+6];
        columnNames[0] = "Zeit";
        columnNames[1] = "K1";
        columnNames[2] = "K2";
        columnNames[3] = "K3";
        columnNames[4] = "K4";
        columnNames[5] = "K5";
        columnNames[6] = "K6";
        columnNames[7] = "K7";
        columnNames[8] = "K8";
      }
    }

    // Every column reports String because getValueAt always returns formatted text, never numbers.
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
      String.class
    };
  }


  /**
   * Returns the live row list and creates an empty one when the field is null, so the count and
   * lookup methods never see null.
   */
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
    // A row outside 0..size-1 throws IndexOutOfBoundsException from ArrayList.get.
    DataRow r = values().get(row);
    String ret = null;

    if (Main.getType() == Main.COMSERVER_COFELY)
    {
      switch (column)
      {
        case 0:
          ret = Toolbox.getTimeString(r.getTime());
          break;

        case 1:
          // The double is turned into text by concatenation, so a raw 7 shows as "7.0".
          ret = ""+r.getDouble(0);
          break;

        case 2:
          //values inside the night window are scaled down by 20
          if (isTemp(r.getTime()))
          {
            // For example, a raw 400 whose time falls in the window shows as "20.0", and the same
            // value outside the window shows as "400.0".
            ret = ""+(r.getDouble(1)/20);
          }
          else
          {
            ret = ""+r.getDouble(1);
          }
          break;

        case 3:
          ret = ""+r.getDouble(2);
          break;

        case 4:
          // Columns 4 to 8 are halved, so a raw 45 shows as "22.5".
          ret = ""+(r.getDouble(3)/2);
          break;

        case 5:
          ret = ""+(r.getDouble(4)/2);
          break;

        case 6:
          ret = ""+(r.getDouble(5)/2);
          break;

        case 7:
          ret = ""+(r.getDouble(6)/2);
          break;

        case 8:
          ret = ""+(r.getDouble(7)/2);
          break;
      }
    }
    else
    {
      if (device.getSubType() == MSLDevice.SUBTYPE_BHKW)
      {
        switch (column)
        {
          case 0:
            ret = Toolbox.getTimeString(r.getTime());
            break;

          case 1:
            ret = ""+r.getDouble(0);
            break;

          case 2:
            ret = ""+r.getDouble(1);
            break;

          case 3:
            // The two level columns are divided by 100, so a raw 1234 shows as "12.34"; columns 5
            // and 6 are halved, and columns 7 and 8 are shown raw.
            ret = ""+(r.getDouble(2)/100);
            break;

          case 4:
            ret = ""+(r.getDouble(3)/100);
            break;

          case 5:
            ret = ""+(r.getDouble(4)/2);
            break;

          case 6:
            ret = ""+(r.getDouble(5)/2);
            break;

          case 7:
            ret = ""+r.getDouble(6);
            break;

          case 8:
            ret = ""+r.getDouble(7);
            break;

        }
      }
      else
      {
        // meterFactors() is read on every cell call and must hold at least eight entries. Factor
        // f[n-1] scales column n, so a raw 250 with a factor of 0.5 shows as "125.0".
        double[] f = device.meterFactors();

        switch (column)
        {
          case 0:
            ret = Toolbox.getTimeString(r.getTime());
            break;

          case 1:
            ret = ""+(r.getDouble(0)*f[0]);
            break;

          case 2:
            ret = ""+(r.getDouble(1)*f[1]);
            break;

          case 3:
            ret = ""+(r.getDouble(2)*f[2]);
            break;

          case 4:
            ret = ""+(r.getDouble(3)*f[3]);
            break;

          case 5:
            ret = ""+(r.getDouble(4)*f[4]);
            break;

          case 6:
            ret = ""+(r.getDouble(5)*f[5]);
            break;

          case 7:
            ret = ""+(r.getDouble(6)*f[6]);
            break;

          case 8:
            ret = ""+(r.getDouble(7)*f[7]);
            break;
        }
      }
    }

    // Stays null only for a column outside 0..8.
    return ret;
  }

  //true between 02:45 and 06:00
  public boolean isTemp(long time)
  {
    // The clock time is read in a fixed UTC+1 zone with no daylight-saving shift. A timestamp of
    // 01:50 UTC reads as 02:50 and returns true, while 05:00 UTC reads as 06:00 and returns false.
    // The minute is checked only inside hour 2; hours 3, 4 and 5 count in full.
    boolean ret = false;
    //GMT + 1 Stunde
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"),Locale.GERMANY);
    calendar.setTimeInMillis(time);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int min = calendar.get(Calendar.MINUTE);

    if (hour == 2)
    {
      if (min >= 45)
      {
        ret = true;
      }
    }
    else
      if ((hour >= 3) && (hour<6))
      {
        ret = true;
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
    // The table is read-only: no cell can be edited, and setValueAt ignores its input.
    return false;
  }

  @Override
public void setValueAt(Object value,int row,int col)
  {
  }

/*
* Add rows to the List
*/
  public void addRows(ArrayList<DataRow> list)
  {
    // Appends the rows in the given order after the existing ones; fireTableDataChanged makes the
    // table re-query every row, not just the new ones.
    values().addAll(list);
    this.fireTableDataChanged();
  }

  public void removeRow(int row)
  {
    // Rows after the removed one move up by one index.
    values().remove(row);
    this.fireTableDataChanged();
  }

  public DataRow getRow(int row)
  {
    return values().get(row);
  }

  public void swap(int i,int k)
  {
    // Works on the field directly and fires no table event, so callers must notify the view
    // themselves before it shows the new order.
    java.util.Collections.swap(valueList,i,k);
  }
}
