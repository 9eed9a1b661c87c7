/*
 * Read-only table model that lists MonthValue entries in two text columns. The first holds the
 * date formatted as dd.MM.yyyy, the second the value passed through FOFormat.formatNumber with 3
 * as second argument. setMonthValues replaces the whole list and notifies attached tables.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MonthValue;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class MonthValueTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 7403694413044354499L;
    ArrayList<MonthValue> valueList = new ArrayList<MonthValue>();
    String[] columnNames = null;
    Class[] columnTypes = null;
    MSLDevice device = null;

    public MonthValueTableModel() {
	columnNames = new String[] { "Datum", "Wert" };
	columnTypes = new Class[] { String.class, String.class };

    }

    public ArrayList<MonthValue> values() {
	// Guards against setMonthValues(null): the next access installs an empty list, so the table
	// shows zero rows.
	if (valueList == null) {
	    valueList = new ArrayList<MonthValue>();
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
	MonthValue r = values().get(row);
	String ret = null;
	// Any column other than 0 or 1 yields null.
	switch (column) {
	case 0:
	    ret = Toolbox.getTimeString("dd.MM.yyyy", r.getDate());
	    break;

	case 1:
	    ret = FOFormat.formatNumber(r.getValue(), 3);
	    break;
	}

	return ret;
    }

    public String getColumnName(int column) {
	return columnNames[column];
    }

    public boolean isCellEditable(int row, int col) {
	return false;
    }

    public void setValueAt(Object value, int row, int col) {
	// Edits are discarded; isCellEditable already refuses them.
	return;
    }

    public void setMonthValues(ArrayList<MonthValue> list) {
	valueList = list;
	fireTableDataChanged();
    }

    public MonthValue getRow(int row) {
	return values().get(row);
    }

}
