/*
 * A read-only Swing table model over its own copy of event records, shown as eight text columns: a
 * row number, a formatted time, four temperatures, the input state and the state. Rows are added
 * in batches, cleared or removed, and each of these calls fireTableDataChanged so the whole table
 * redraws.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.MSL2.MSL2EventData;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class MSL2EventTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = 2896074612696657810L;
	ArrayList<MSL2EventData> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;

	public MSL2EventTableModel(ArrayList<MSL2EventData> valueList) {
		// The copy means later changes to the caller's list appear only through addRows; passing
		// null makes the ArrayList copy constructor throw.
		this.valueList = new ArrayList<MSL2EventData>(valueList);
		columnNames = new String[] { "Nr.", "Datum", "T1", "T2", "T3", "T4", "InStatus", "Status" };
		columnTypes = new Class[] { String.class, String.class, String.class, String.class, String.class, String.class,
				String.class, String.class };
		
	}

	/**
	 * Non-negative values become uppercase hex, so 255 gives "FF". Negative values become abs plus
	 * 127, so -1 gives 128, which is "80".
	 */
	public String h(int value) {
		if (value >= 0) {
			return Integer.toHexString(value).toUpperCase();
		} else {
			int shifted = Math.abs(value) + 127;
			return Integer.toHexString(shifted).toUpperCase();
		}
	}

	public ArrayList<MSL2EventData> values() {
		// Returns the backing list, creating an empty one if it is null.
		if (valueList == null) {
			valueList = new ArrayList<MSL2EventData>();
		}
		return valueList;
	}
	
	public void addRows(ArrayList<MSL2EventData> list) {
		values().addAll(list);
		fireTableDataChanged();
	}

	public int getRowCount() {
		return values().size();
	}

	@SuppressWarnings("unchecked")
	public Class getColumnClass(int c) {
		return columnTypes[c];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public Object getValueAt(int row, int column) {
		MSL2EventData r = values().get(row);
		String ret = "";
		switch (column) {
		case 0:
			// The number comes from the row's position and is not stored in the record, so row 0
			// shows "1" and numbers shift after removeRow.
			ret = ""+(row + 1);
			break;
		case 1:
			ret = ""+Toolbox.getTimeString(r.getTime());
			break;
		case 2:
			ret = getTemp(r.getT1());
			break;
		case 3:
			ret = getTemp(r.getT2());
			break;
		case 4:
			ret = getTemp(r.getT3());
			break;
		case 5:
			ret = getTemp(r.getT4());
			break;
		case 6:
			ret = ""+r.getInState();
			break;
		case 7:
			ret = ""+r.getState();
			break;
		// Any column index outside 0 to 7 yields an empty string.
		default: 
			break;
		}
		
		return ret;
	}

	// -127 marks a sensor that is not connected
	public String getTemp(int temp) {
		// For example, 21 gives "21" and -127 gives "  -".
		if(temp != -127) {
			return ""+temp;
		}
		return "  -";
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

	public void setValueAt(Object value, int row, int col) {
	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public MSL2EventData getRow(int row) {
		return values().get(row);
	}

	public void swap(int i, int k) {
		// No change event is fired here, so the caller must notify listeners for the table to
		// redraw.
		Collections.swap(valueList, i, k);
	}

	
}
