/*
 * Adapts a list of ParaData entries to a Swing table with an Integer index column and a String
 * text column. Reads go through values(), which swaps a null list for an empty one. Edits write
 * straight into the shared entries and record each edited entry once in the changed list for
 * callers to collect.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.MSL2.ParaData;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class ParaTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 7746501922932019505L;

	ArrayList<ParaData> valueList = null;

	/**
	 * Filled by setValueAt; contains compares by equals, so an entry is listed once.
	 */
	ArrayList<ParaData> changedList = new ArrayList<ParaData>();

	String[] columnNames = null;

	Class[] columnTypes = null;

	public ParaTableModel(ArrayList<ParaData> list) {

		valueList = list;

		columnNames = new String[] { "Index", "Text" };

		columnTypes = new Class[] { Integer.class, String.class };

	}

	/**
	 * Creates an empty list on first call when the constructor got null, so the row count is 0 and
	 * no call fails on a null list.
	 */
	public ArrayList<ParaData> values() {
		if (valueList == null) {
			valueList = new ArrayList<ParaData>();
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

		ParaData r = values().get(row);
		Object ret = null;
		switch (column) {
		case 0:
			ret = r.getID();
			break;
		case 1:
			ret = r.getText();
			break;
		}
		return ret;
	}

	public String getDescription(int row) {
		String ret = "";

		// Switches on the one-based row number; row 0 yields "D1", and every other row, including
		// rows past 15, keeps the initial value.
		switch (row + 1) {
		case 1:
			ret = "D1";
			break;
		case 2:
			ret = "";
			break;
		case 3:
			ret = "";
			break;
		case 4:
			ret = "";
			break;
		case 5:
			ret = "";
			break;
		case 6:
			ret = "";
			break;
		case 7:
			ret = "";
			break;
		case 8:
			ret = "";
			break;
		case 9:
			ret = "";
			break;
		case 10:
			ret = "";
			break;
		case 11:
			ret = "";
			break;
		case 12:
			ret = "";
			break;
		case 13:
			ret = "";
			break;
		case 14:
			ret = "";
			break;
		case 15:
			ret = "";
			break;
		case 16:
			ret = "";
			break;
		}

		return ret;
	}

	public ArrayList<ParaData> changedParaData() {
		return changedList;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public boolean isCellEditable(int row, int col) {

		// Only the text column is editable, so the table reaches the column 0 branch of setValueAt
		// only through direct calls.
		if (col == 0) {
			return false;
		}

		return true;
	}

	public void setValueAt(Object value, int row, int column) {

		ParaData r = values().get(row);

		// Recorded before the switch, so a row counts as changed whichever column is written.
		if (!changedList.contains(r)) {
			changedList.add(r);
		}

		switch (column) {
		case 0:
			r.setId((Integer) value);
			break;
		case 1:
			r.setText((String) value);
			break;
		}

	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public ParaData getRow(int row) {
		return values().get(row);
	}

	public void swap(int i, int k) {
		Collections.swap(valueList, i, k);
	}

}
