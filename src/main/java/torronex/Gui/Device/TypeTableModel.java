/*
 * Read-only table model over a list of BasicDeviceType. Column 0 shows the name and column 1 the
 * description, both typed as String. values() replaces a null list with an empty one, so row
 * counts and lookups work when no list was given. Rows can be removed, which refreshes the table,
 * or swapped.
 */
package torronex.Gui.Device;

import torronex.Device.Common.BasicDeviceType;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class TypeTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 5566702488598330938L;
	ArrayList<BasicDeviceType> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;

	public TypeTableModel(ArrayList<BasicDeviceType> valueList) {
		super();
		this.valueList = valueList;
		columnTypes = new Class[2];
		columnNames = new String[2];
		columnNames[0] = "Name";
		columnNames[1] = "Beschreibung";
		columnTypes[0] = String.class;
		columnTypes[1] = String.class;
	}

	public ArrayList<BasicDeviceType> values() {
		if (valueList == null) {
			valueList = new ArrayList<BasicDeviceType>();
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

	/**
	 * Any column other than 0 yields the description.
	 */
	public Object getValueAt(int row, int column) {
		BasicDeviceType r = values().get(row);
		String ret = null;
		if (column == 0) {
			ret = r.getName();
		} else
			ret = r.getDescription();
		return ret;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object value, int row, int col) {
	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public BasicDeviceType getRow(int row) {
		return values().get(row);
	}

	/**
	 * Uses valueList directly and fires no change event, unlike removeRow. A null list, which
	 * values() would have replaced, throws NullPointerException.
	 */
	public void swap(int i, int k) {
		Collections.swap(valueList, i, k);
	}
}
