/*
 * Editable Swing table model over the channel rows of one M-Bus definition, with the columns
 * channel number, name and active flag. The row list comes straight from the definition, so
 * setValueAt, removeRow and swap change the definition's own rows. If the definition returns null,
 * values() uses an empty list that is not attached to it.
 */
package torronex.Gui.Device.MSL2.MBus;

import torronex.Device.Common.MBus.CMBusDefinition;
import torronex.Device.Common.MBus.MBusRow;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class MSL2MBusTableModel extends AbstractTableModel {

	CMBusDefinition mBusDefinition = null;

	ArrayList<MBusRow> valueList = null;

	String[] columnNames = null;

	Class<?>[] columnTypes = null;

	public MSL2MBusTableModel(CMBusDefinition mBusDefinition) {
		this.mBusDefinition = mBusDefinition;
		this.valueList = mBusDefinition.mBusRows();
		columnNames = new String[] { "Kanal Nr.", "Name", "Aktiv" };
		// The column classes let JTable pick its renderers and editors, for example a checkbox for
		// the Boolean column.
		columnTypes = new Class<?>[] { Integer.class, String.class, Boolean.class };
	}

	public ArrayList<MBusRow> values() {
		if (valueList == null) {
			valueList = new ArrayList<MBusRow>();
		}
		return valueList;
	}

	@Override
	public int getRowCount() {
		return values().size();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return columnTypes[column];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		MBusRow mBusRow = values().get(row);
		Object ret = null;
		// Column indices outside 0 to 2 return null.
		switch (column) {
		case 0:
			ret = mBusRow.getChannelNr();
			break;
		case 1:
			ret = mBusRow.getName();
			break;
		case 2:
			ret = mBusRow.isActive();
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
		// Column 0, the channel number, is read-only; the name and active columns are editable.
		if (col > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		MBusRow mBusRow = values().get(row);
		// The casts rely on the editors chosen from getColumnClass, which give a String for column
		// 1 and a Boolean for column 2. Column 0 is ignored.
		switch (column) {
		case 1:
			mBusRow.setName((String) value);
			break;
		case 2:
			mBusRow.setActive((Boolean) value);
			break;
		}

	}

	public void removeRow(int row) {
		values().remove(row);
		// Fires a full data change so the view recounts its rows.
		fireTableDataChanged();
	}

	public MBusRow getRow(int row) {
		return values().get(row);
	}

	public void swap(int first, int second) {
		// Fires no table event, so the view shows the new order only after the caller fires one.
		Collections.swap(valueList, first, second);
	}

}
