/*
 * Read-only Swing table model that shows a list of TimerData records as eleven text columns. It
 * maps the value 255 to the German word for "every" in the year and day columns, and maps month
 * and weekday numbers to short German names. Row reads and the add and remove methods reach the
 * list through values(), which swaps a null list for an empty one. Mutators fire a full
 * data-change event so that attached tables redraw.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.EABox.TimerData;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class TimerTableModel extends AbstractTableModel {

  private static final long serialVersionUID = -6912301199869981256L;
  ArrayList<TimerData> valueList = null;
  String[] columnNames = null;
  /**
   * All eleven columns report String because getValueAt turns every cell into text.
   */
  Class[] columnTypes = null;

  public TimerTableModel(ArrayList<TimerData> valueList) {
    // The caller's list is copied, so later changes to it do not alter the rows; a null argument
    // throws here.
    this.valueList = new ArrayList<TimerData>(valueList);
    columnNames = new String[] { "Nr.", "Kanal", "Jahr", "Monat", "Tag",
        "Wochentag", "Start[Std]", "Start[min]", "Ende[Std]", "Ende[min]",
        "Status" };
    columnTypes = new Class[] { String.class, String.class, String.class,
        String.class, String.class, String.class, String.class, String.class,
        String.class, String.class, String.class };
  }

  public ArrayList<TimerData> values() {
    if (valueList == null) {
      valueList = new ArrayList<TimerData>();
    }
    return valueList;
  }

  @Override
public int getRowCount() {
    return values().size();
  }

  @Override
public Class getColumnClass(int c) {
    return columnTypes[c];
  }

  @Override
public int getColumnCount() {
    return columnNames.length;
  }

  @Override
public Object getValueAt(int row, int column) {
    // The row must be within 0 to getRowCount()-1, or get throws IndexOutOfBoundsException.
    TimerData r = values().get(row);
    String ret = null;
    switch (column) {
    case 0:
      ret = r.getProgramNr() + "";
      break;
    case 1:
      ret = r.getChannel() + "";
      break;
    case 2:
      ret = replaceYear(r.getYear());
      break;
    case 3:
      ret = replaceMonth(r.getMonth());
      break;
    case 4:
      // 255 means every day of the month: 255 shows "Jeder", while 14 shows "14".
      if (r.getMonthDay() == 255) {
        ret = "Jeder";
      } else {
        ret = r.getMonthDay() + "";
      }
      break;
    case 5:
      ret = replaceWeek(r.getWeekday());
      break;
    case 6:
      ret = r.getStartHour() + "";
      break;
    case 7:
      ret = r.getStartMin() + "";
      break;
    case 8:
      ret = r.getEndHour() + "";
      break;
    case 9:
      ret = r.getEndMin() + "";
      break;
    case 10:
      // Only exactly 1 shows "On"; any other value, such as 0 or 2, shows "Off".
      if (r.getOnOff() == 1) {
        ret = "On";
      } else {
        ret = "Off";
      }
      break;
    }
    // A column index outside 0 to 10 matches no case and yields null.
    return ret;
  }

  public void reload(ArrayList<TimerData> list) {
    // Unlike the constructor, the given list is adopted and not copied, so later edits to it
    // bypass change events; a null list turns into an empty one on the next values() call.
    valueList = list;
    fireTableDataChanged();
  }

  public String replaceYear(int v) {
    String ret = "" + v;
    if (v == 255) {
      ret = "Jedes";
    }
    return ret;
  }

  /**
   * Maps 1 to 12 onto German month abbreviations; any other value, such as 0 or 255, gives
   * "Jeder".
   */
  public String replaceMonth(int v) {
    String ret = "";
    switch (v) {
    case 1:
      ret = "Jan";
      break;
    case 2:
      ret = "Feb";
      break;
    case 3:
      ret = "M\u00e4r";
      break;
    case 4:
      ret = "Apr";
      break;
    case 5:
      ret = "Mai";
      break;
    case 6:
      ret = "Jun";
      break;
    case 7:
      ret = "Jul";
      break;
    case 8:
      ret = "Aug";
      break;
    case 9:
      ret = "Sep";
      break;
    case 10:
      ret = "Okt";
      break;
    case 11:
      ret = "Nov";
      break;
    case 12:
      ret = "Dez";
      break;
    default:
      ret = "Jeder";
      break;
    }
    return ret;
  }

  public String replaceWeek(int v) {
    String ret = "";
    // Numbering starts at 0 for Saturday ("Sam") and runs to 6 for Friday ("Fre"); any other value
    // gives "Jeder".
    switch (v) {
    case 0:
      ret = "Sam";
      break;
    case 1:
      ret = "Son";
      break;
    case 2:
      ret = "Mon";
      break;
    case 3:
      ret = "Die";
      break;
    case 4:
      ret = "Mit";
      break;
    case 5:
      ret = "Don";
      break;
    case 6:
      ret = "Fre";
      break;
    default:
      ret = "Jeder";
      break;
    }
    return ret;
  }

  @Override
public String getColumnName(int column) {
    return columnNames[column];
  }

  @Override
public boolean isCellEditable(int row, int col) {
    return false;
  }

  /**
   * Edits are ignored, which matches isCellEditable returning false.
   */
  @Override
public void setValueAt(Object value, int row, int col) {
  }

  public void addRows(ArrayList<TimerData> list) {
    values().addAll(list);
    fireTableDataChanged();
  }

  public void addRow(TimerData data) {
    values().add(data);
    fireTableDataChanged();
  }

  public void removeRow(int row) {
    values().remove(row);
    fireTableDataChanged();
  }

  public TimerData getRow(int row) {
    return values().get(row);
  }

  public void swap(int i, int k) {
    // Uses the field directly and fires no event, so the caller must refresh the view; it throws
    // if the list is null.
    Collections.swap(valueList, i, k);
  }

}
