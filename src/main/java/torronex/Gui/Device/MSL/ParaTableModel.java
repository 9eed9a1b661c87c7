/*
 * Adapts a list of ParaData to a two-column table of ID and text, editing the ParaData objects in
 * place. Each edit records its row object in changedList, which the panel fetches through
 * changedParaData to write back only edited entries. The list is held by reference, not copied, so
 * removals and swaps here change the caller's list too.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.MSL.ParaData;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class ParaTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 7746501922932019505L;

	ArrayList<ParaData> valueList = null;
	ArrayList<ParaData> changedList = new ArrayList<ParaData>();

	String[] columnNames = null;
	Class[] columnTypes = null;

	public ParaTableModel(ArrayList<ParaData> values) {
		this.valueList = values;
		columnNames = new String[] { "Index", "Text" }; // NOI18N
		columnTypes = new Class[] { Integer.class, String.class };
	}

	/**
	 * Creates an empty list on first use when the model was built with null, so the row count
	 * starts at zero.
	 */
	public ArrayList<ParaData> values() {
		if (valueList == null) {
			valueList = new ArrayList<ParaData>();
		}
		return valueList;
	}

	public void setValues(ArrayList<ParaData> values) {
		this.valueList = values;
		fireTableDataChanged();
	}

	public int getRowCount() {
		return values().size();
	}

	@SuppressWarnings("unchecked")
	public Class getColumnClass(int column) {
		return columnTypes[column];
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
		default:
			break;
		}
		return ret;
	}

	/**
	 * Maps a zero-based row to a fixed string, row 0 giving "D1"; every other row, including any
	 * past 15, yields an empty string. Nothing in this model calls it.
	 */
	public String getDescription(int row) {
		String ret = "";
		switch (row + 1) {
		case 1:
			ret = "D1"; // NOI18N
			break;
		case 2:
			ret = ""; // NOI18N
			break;
		case 3:
			ret = ""; // NOI18N
			break;
		case 4:
			ret = ""; // NOI18N
			break;
		case 5:
			ret = ""; // NOI18N
			break;
		case 6:
			ret = ""; // NOI18N
			break;
		case 7:
			ret = ""; // NOI18N
			break;
		case 8:
			ret = ""; // NOI18N
			break;
		case 9:
			ret = ""; // NOI18N
			break;
		case 10:
			ret = ""; // NOI18N
			break;
		case 11:
			ret = ""; // NOI18N
			break;
		case 12:
			ret = ""; // NOI18N
			break;
		case 13:
			ret = ""; // NOI18N
			break;
		case 14:
			ret = ""; // NOI18N
			break;
		case 15:
			ret = ""; // NOI18N
			break;
		case 16:
			ret = ""; // NOI18N
			break;
		default:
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
		if (col == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * An object is added to changedList only once, checked with contains, before any column is
	 * touched. Column 0 is reported not editable, so only direct calls reach the ID case, and no
	 * table event is fired here.
	 */
	public void setValueAt(Object value, int row, int column) {
		ParaData r = values().get(row);
		if (!changedList.contains(r)) {
			changedList.add(r);
		}
		switch (column) {
		case 0:
			r.setId(((Integer) value).intValue());
			break;
		case 1:
			r.setText((String) value);
			break;
		default:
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

	/**
	 * Works on valueList directly and fires no table event.
	 */
	public void swap(int i, int k) {
		Collections.swap(valueList, i, k);
	}

}
