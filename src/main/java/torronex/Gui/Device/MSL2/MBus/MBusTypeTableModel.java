/*
 * Read-only Swing table model that shows a list of M-Bus types in two string columns, name and
 * description. The constructor keeps the passed list itself rather than a copy, so removeRow and
 * swap change the caller's list. A null list is replaced by an empty one the first time it is read
 * through values().
 */
package torronex.Gui.Device.MSL2.MBus;

import torronex.Device.Common.MBus.CMBusType;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class MBusTypeTableModel extends AbstractTableModel {

	ArrayList<CMBusType> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;

	public MBusTypeTableModel(ArrayList<CMBusType> valueList) {
		this.valueList = valueList;
		columnTypes = new Class[2];
		columnNames = new String[2];
		columnNames[0] = "Name";
		columnNames[1] = "Beschreibung";
		columnTypes[0] = String.class;
		columnTypes[1] = String.class;
	}

	public ArrayList<CMBusType> values() {
		if (valueList == null) {
			valueList = new ArrayList<CMBusType>();
		}
		return valueList;
	}

	@Override
	public int getRowCount() {
		return values().size();
	}

	@Override
	public Class getColumnClass(int column) {
		return columnTypes[column];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		CMBusType mBusType = values().get(row);
		String ret = null;
		if (column == 0) {
			ret = mBusType.getName();
		}
		else {
			// Any column index other than 0 falls through to the description.
			ret = mBusType.getDescription();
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

	@Override
	public void setValueAt(Object value, int row, int col) {
	}

	public void removeRow(int row) {
		values().remove(row);
		// Fires a full data change so the view recounts its rows after the removal.
		fireTableDataChanged();
	}

	public CMBusType getRow(int row) {
		return values().get(row);
	}

	public void swap(int first, int second) {
		// Fires no table event, so the view shows the new order only after the caller fires one.
		Collections.swap(valueList, first, second);
	}
}
