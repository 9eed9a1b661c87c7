/*
 * Adapts a list of SMSDataEBox entries to a six-column table: position, text, telephone, two
 * parameters and a fixed description chosen by row. Edits go straight into the entry objects, and
 * each edited entry is remembered once in changedList for changedSMSData. The list passed to the
 * constructor is used as is, so row removals and swaps act on the caller's list.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.MSL.SMSDataEBox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class SMSEBoxTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -1986389673725829633L;

	ArrayList<SMSDataEBox> valueList = null;
	ArrayList<SMSDataEBox> changedList = new ArrayList<SMSDataEBox>();

	String[] columnNames = null;
	Class[] columnTypes = null;

	public SMSEBoxTableModel(ArrayList<SMSDataEBox> values) {
		this.valueList = values;
		columnNames = new String[] { "Pos", "Text", "Telefon", "P1", "P2",
				"Beschreibung" }; // NOI18N
		columnTypes = new Class[] { Integer.class, String.class, String.class,
				String.class, String.class, String.class };
	}

	public ArrayList<SMSDataEBox> values() {
		if (valueList == null) {
			valueList = new ArrayList<SMSDataEBox>();
		}
		return valueList;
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

	/**
	 * Column 0 shows the stored ID plus one, so an entry with ID 0 appears as position 1. Column 5
	 * is not stored in the entry; it comes from getDescription for the row index.
	 */
	public Object getValueAt(int row, int column) {
		SMSDataEBox r = values().get(row);
		Object ret = null;
		switch (column) {
		case 0:
			ret = r.getID() + 1;
			break;
		case 1:
			ret = r.getText();
			break;
		case 2:
			ret = r.getTelephone();
			break;
		case 3:
			ret = r.getFirstPara();
			break;
		case 4:
			ret = r.getSecPara();
			break;
		case 5:
			ret = getDescription(row);
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Looks up by row position, not by entry ID: row 0 gives the first text, row 15 the last, and
	 * rows from 16 on get an empty string. After a swap the descriptions stay with their rows
	 * while the entries move.
	 */
	public String getDescription(int row) {
		String ret = "";
		switch (row + 1) {
		case 1:
			ret = "Netzausfall Anfang/Ende"; // NOI18N
			break;
		case 2:
			ret = "Zustandsänderung Kanal 4=Störung"; // NOI18N
			break;
		case 3:
			ret = "Wartungstaster Anfang/Ende"; // NOI18N
			break;
		case 4:
			ret = "Leitungsbruch Kanal 1"; // NOI18N
			break;
		case 5:
			ret = "Leitungsbruch Kanal 2"; // NOI18N
			break;
		case 6:
			ret = "Leitungsbruch Kanal 3"; // NOI18N
			break;
		case 7:
			ret = "Leitungsbruch Kanal 4"; // NOI18N
			break;
		case 8:
			ret = "Störung Temperaturerfassung"; // NOI18N
			break;
		case 9:
			ret = "Störung MBus-Kommunikation"; // NOI18N
			break;
		case 10:
			ret = "Wirkungsgrad Unterschreitung"; // NOI18N
			break;
		case 11:
			ret = "Temperatur Sensor 1 min/max"; // NOI18N
			break;
		case 12:
			ret = "Temperatur Sensor 2 min/max"; // NOI18N
			break;
		case 13:
			ret = "Temperatur Sensor 3 min/max"; // NOI18N
			break;
		case 14:
			ret = "Temperatur Sensor 4 min/max"; // NOI18N
			break;
		case 15:
			ret = "Temperatur Sensor 5 min/max"; // NOI18N
			break;
		case 16:
			ret = "Statusmeldung 1x pro Woche"; // NOI18N
			break;
		default:
			break;
		}
		return ret;
	}

	public ArrayList<SMSDataEBox> changedSMSData() {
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
	 * Records the entry before the switch, so an edit to the description column 5 still marks it
	 * as changed though nothing is stored. Column 0 is never editable in the table, and a direct
	 * call stores the given value as the ID as is.
	 */
	public void setValueAt(Object value, int row, int column) {
		SMSDataEBox r = values().get(row);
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
		case 2:
			r.setTelephone((String) value);
			break;
		case 3:
			r.setFirstPara((String) value);
			break;
		case 4:
			r.setSecPara((String) value);
			break;
		default:
			break;
		}
	}

	/**
	 * Removes from the shared list and fires a full data change, so the rows after the removed one
	 * move up by one index and get the descriptions of their new positions.
	 */
	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public SMSDataEBox getRow(int row) {
		return values().get(row);
	}

	/**
	 * Works on valueList directly and fires no table event.
	 */
	public void swap(int i, int k) {
		Collections.swap(valueList, i, k);
	}

}
