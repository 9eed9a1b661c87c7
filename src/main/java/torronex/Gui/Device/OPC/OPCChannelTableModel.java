package torronex.Gui.Device.OPC;

import torronex.Debug;
import torronex.Device.OPC.MyMedium;
import torronex.Device.OPC.OPCChannel;
import torronex.Device.OPC.OPCDevice;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class OPCChannelTableModel extends AbstractTableModel {

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");

  private static final long serialVersionUID = -7409215687642915557L;

  ArrayList<OPCChannel> valueList = null;

  String[] columnNames = null;

  Class[] columnTypes = null;

  OPCDevice device = null;

  /**
   * Konstruktor
   */
  public OPCChannelTableModel(OPCDevice _device) {
    // The device and its channel list must not be null. Both are dereferenced right away in the
    // next line.
    valueList = _device.opcChannel();
    Debug.println("valueList:" + valueList.size());
    device = _device;
    // The column order must match the indices in getValueAt(), isCellEditable() and setValueAt(),
    // and the widths and Medium editor in OPCChannelTable.
    columnNames = new String[] { "Nr.", "Pfad", "KanalNr.", "Datentyp", "Wert", "Medium" };
    columnTypes = new Class[] { String.class, String.class, Integer.class, String.class,
        String.class, Integer.class };
  }

  /**
   * ruft ArrayList mit den OPC-Kanälen ab
   * 
   * @return ArrayList
   */
  public ArrayList<OPCChannel> values() {
    if (valueList == null) {
      valueList = new ArrayList<OPCChannel>();
    }
    return valueList;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return values().size();
  }

  @Override
  public Class getColumnClass(int c) {
    return columnTypes[c];
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int row, int column) {
    OPCChannel r = values().get(row);
    Object ret = null;
    switch (column) {
    case 0: // No
      // Row numbers are shown 1-based and derived from the index, e.g. row 0 shows "1". After a
      // removal the numbers close up.
      ret = "" + (row + 1);
      break;
    case 1: // Pfad
      ret = r.getPath();
      break;
    case 2: // KanalNr
      ret = r.getChannelNr();
      break;
    case 3: // Datentyp
      ret = r.getOPCDataType().getName();
      break;
    case 4: // Wert
      // String concatenation turns a null value into the text "null" instead of failing.
      ret = "" + r.getValue();
      break;
    case 5: // Medium 
      // Returns the medium type number, not its name, or null for an unknown medium. The column
      // is declared as Integer so the combo renderer can map it.
      ret = r.getMyMedium() == null ? null : r.getMyMedium().getType();
      break;
    default:
      break;
    }
    return ret;
  }

  /**
   * gibt den 'logischen' Namen der Spalte zurück
   * 
   * @param column
   *            int
   * @return String
   */
  public String getColumnName(int column) {
    return columnNames[column];
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    // Only the Medium column can be edited.
    if (col == 5)
      return true;
    else
      return false;
  }

  @Override
  public void setValueAt(Object value, int row, int col) {
    OPCChannel r = values().get(row);
    if (col == 5)
      r.setMyMedium(MyMedium.get(((Integer)value).intValue()));
  }

  /**
   * Fügt eine Liste von OPCChannel hinzu
   * 
   * @param list
   *            ArrayList
   */
  public void addRows(ArrayList<OPCChannel> list) {
    values().addAll(list);
    // A full data-changed event is fired, so the whole table is redrawn rather than just the new
    // rows.
    fireTableDataChanged();
  }

  /**
   * Entfernt eine Zeile
   * 
   * @param row
   *            int
   */
  public void removeRow(int row) {
    values().remove(row);
    fireTableDataChanged();
  }

  /**
   * gibt den OPCChannel in einer Zeile zurück
   * 
   * @param row
   *            int
   * @return OPCChannel
   */
  public OPCChannel getRow(int row) {
    return values().get(row);
  }
}
