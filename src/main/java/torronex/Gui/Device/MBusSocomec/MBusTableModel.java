package torronex.Gui.Device.MBusSocomec;

import torronex.DataRow;
import torronex.Device.Common.MBus.MBusData;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model for data rows, with every cell rendered as a string.
 */
public class MBusTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -5023754012245074287L;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MBusSocomec.Res");
	ArrayList<DataRow> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;

	public MBusTableModel(MBusData headList) {
		super();

		// A null source gives an empty table.
		if (headList != null) {
			valueList = headList.mBusDataList();
		} else {
			valueList = new ArrayList<DataRow>();
		}
		columnNames = new String[] { "Nr.", "Name", res.getString("datum"), res.getString("wert"), "Einheit",
				res.getString("faktor"), "DIF", "DIFE", "VIF", "VIFE" };

		// Every column is String, matching getValueAt, which always returns a string.
		columnTypes = new Class[] { String.class, String.class, String.class, String.class, String.class, String.class,
				String.class, String.class, String.class, String.class };

	}

	/**
	 * Hex text in upper case. Negative values are read as unsigned bytes: -1 gives "FF", -128
	 * gives "80".
	 */
	public String h(int read) {
		if (read >= 0) {
			return Integer.toHexString(read).toUpperCase();
		} else {
			int dif = (read & 0xFF);
			return Integer.toHexString(dif).toUpperCase();
		}
	}

	public ArrayList<DataRow> values() {
		if (valueList == null) {
			valueList = new ArrayList<DataRow>();
		}
		return valueList;
	}

	// implementierung der abstrakten methoden
	/**
	 * Anzahl der Zeilen
	 */
	@Override
	public int getRowCount() {
		return (values().size());
	}

	/**
	 * Typ einer Spalte
	 * 
	 * @param c Spalte
	 * @return Klasse der Spalte
	 */
	@Override
	public Class getColumnClass(int c) {
		return columnTypes[c];
	}

	/**
	 * Anzahl der Spalten
	 */
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Liefert Inhalt einer Zelle
	 */
	@Override
	public Object getValueAt(int row, int column) {

		DataRow r = values().get(row);
		String ret = "";
		switch (column) {
		case 0:
			// Row numbers start at 1.
			ret = (row + 1) + "";
			break;
		case 1:
			ret = r.getName() + "";
			break;
		case 2:
			// Times up to 9999999 leave the cell empty.
			if (r.getTime() > 9999999L) {
				ret = Toolbox.getTimeString(r.getTime()) + "";
			}
			break;
		case 3:
			// Shows only the value at index 0 of the row.
			ret = r.getDouble(0) + "";
			break;
		case 4:
			ret = Toolbox.nvl(r.getUnit()) + "";
			break;
		case 5:
			ret = r.getFactor() + "";
			break;
		case 6:
			ret = h(r.getDIF());
			break;
		case 7:
			ret = h(r.getDIFE());
			break;
		case 8:
			ret = h(r.getVIF());
			break;
		case 9:
			ret = h(r.getVIFE());
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * Name einer Spalte
	 * 
	 * @return string
	 */
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * Tabelle ist nicht editierbar
	 * 
	 * @param row Zeile
	 * @param col Spalte
	 * @return false
	 */

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Ohne Wirkung, da die Zellen nicht editierbar sind
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {

	}

	/**
	 * Löscht eine Zeile
	 * 
	 * @param index der Zeile
	 */
	public void removeRow(int index) {
		values().remove(index);
		// Fires a full data change, so the whole table is redrawn.
		this.fireTableDataChanged();
	}

	/**
	 * Liefert Element einer Zeile
	 * 
	 * @param index der Zeile
	 * @return Element der zeile
	 */
	public DataRow getRow(int index) {
		return values().get(index);
	}

	/**
	 * Vertauschen der Werte in der Liste
	 * 
	 * @param index1 Position 1
	 * @param index2 Position 2
	 */
	public void swap(int index1, int index2) {

		// Fires no change event; the caller must refresh the view.
		Collections.swap(valueList, index1, index2);
	}

}
