package torronex.Gui.Device.EABox;

import torronex.Device.EABox.EABoxEventData;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
 * Backs the event table with a list of EABoxEventData, one row each. It exposes ten read-only
 * String columns: a row number, the time text from Toolbox.getTimeString, and eight ON/OFF columns
 * taken from getRelais(0) to getRelais(7). addRows, clear and removeRow change the list and fire a
 * full table refresh, while swap reorders it without firing.
 */
public class EABoxEventTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 2896074612696657810L;
	ArrayList<EABoxEventData> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;

	public EABoxEventTableModel() {
		valueList = new ArrayList<EABoxEventData>();
		columnNames = new String[] { "Nr.", "Datum", "R1", "R2", "R3", "R4",
				"R5", "R6", "R7", "R8" };
		columnTypes = new Class[] { String.class, String.class, String.class,
				String.class, String.class, String.class, String.class,
				String.class, String.class, String.class };
	}

	public ArrayList<EABoxEventData> values() {
		// The constructor already creates the list, so this branch runs only if the field has been
		// set to null.
		if (valueList == null) {
			valueList = new ArrayList<EABoxEventData>();
		}
		return valueList;
	}

	public void addRows(ArrayList<EABoxEventData> list) {
		// Duplicates are kept; a null list makes addAll throw.
		values().addAll(list);
		fireTableDataChanged();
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
		EABoxEventData r = values().get(row);
		String ret = "";
		switch (column) {
		case 0:
			// The number comes from the row's position, not from stored data, so row 0 shows "1"
			// and numbers shift after removeRow or swap.
			ret = "" + (row + 1);
			break;
		case 1:
			ret = "" + Toolbox.getTimeString(r.getTime());
			break;
		case 2:
			// Columns 2 to 9 map to getRelais(column - 2); for example, column 5 reads
			// getRelais(3).
			ret = "" + getText(r.getRelais(0));
			break;
		case 3:
			ret = "" + getText(r.getRelais(1));
			break;
		case 4:
			ret = "" + getText(r.getRelais(2));
			break;
		case 5:
			ret = "" + getText(r.getRelais(3));
			break;
		case 6:
			ret = "" + getText(r.getRelais(4));
			break;
		case 7:
			ret = "" + getText(r.getRelais(5));
			break;
		case 8:
			ret = "" + getText(r.getRelais(6));
			break;
		case 9:
			ret = "" + getText(r.getRelais(7));
			break;
		}
		// A column outside 0 to 9 yields an empty string.
		return ret;
	}

	public String getText(boolean r) {
		if (r)
			return "ON";
		else
			return "OFF";
	}

	public void clear() {
		values().clear();
		fireTableDataChanged();
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Edits are ignored, which matches isCellEditable always returning false.
	 */
	public void setValueAt(Object value, int row, int col) {
	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public EABoxEventData getRow(int row) {
		return values().get(row);
	}

	public void swap(int i, int k) {
		// No change event is fired, so callers must refresh the view; an index out of range throws
		// IndexOutOfBoundsException.
		Collections.swap(valueList, i, k);
	}
}
