/*
 * Table model that holds a private list of MSLEventData and shows each record as eight read-only
 * string columns: a running row number, the formatted time, four temperatures, the input state and
 * the state. Rows are added, removed or cleared through this model, and each change fires a full
 * data-changed event.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.MSL.MSLEventData;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class MSLEventTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 2896074612696657810L;

    ArrayList<MSLEventData> valueList = null;

    String[] columnNames = null;

    Class<?>[] columnTypes = null;

    public MSLEventTableModel(ArrayList<MSLEventData> valueList) {
	// The list is copied, so addRows, clear and removeRow change only the model's own list and not
	// the list that was passed in.
	this.valueList = new ArrayList<MSLEventData>(valueList);
	columnNames = new String[] { "Nr.", "Datum", "T1", "T2", "T3", "T4",
		"InStatus", "Status" };

	columnTypes = new Class<?>[] { String.class, String.class,
		String.class, String.class, String.class, String.class,
		String.class, String.class };
    }

    /**
     * Non-negative values are shown as uppercase hex. A negative value is mapped to its absolute
     * value plus 127, so -1 becomes 128 and is shown as "80".
     */
    public String toHex(int value) {
	if (value >= 0) {
	    return Integer.toHexString(value).toUpperCase();
	}
	int x = (Math.abs(value) + 127);
	return Integer.toHexString(x).toUpperCase();
    }

    public ArrayList<MSLEventData> values() {
	if (valueList == null) {
	    valueList = new ArrayList<MSLEventData>();
	}
	return valueList;
    }

    public void addRows(ArrayList<MSLEventData> list) {
	values().addAll(list);
	fireTableDataChanged();
    }

    public int getRowCount() {
	return values().size();
    }

    public Class<?> getColumnClass(int c) {
	return columnTypes[c];
    }

    public int getColumnCount() {
	return columnNames.length;
    }

    public Object getValueAt(int row, int column) {
	MSLEventData r = (values().get(row));

	String ret = "";
	switch (column) {
	case 0:
	    // Row numbers are 1-based and come from the row's position, so they follow the new order
	    // after a removeRow or swap.
	    ret = "" + (row + 1);
	    break;
	case 1:
	    ret = "" + Toolbox.getTimeString(r.getTime());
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
	    ret = "" + r.getInState();
	    break;
	case 7:
	    ret = "" + r.getState();
	    break;
	}
	return ret;
    }

    /**
     * The value -127 is shown as "  -", and any other value as its decimal text; for example 21
     * becomes "21".
     */
    public String getTemp(int temp) {
	if (temp != -127) {
	    return "" + temp;
	}
	return "  -";
    }

    public void clear() {
	values().clear();
	this.fireTableDataChanged();
    }

    public String getColumnName(int column) {
	return columnNames[column];
    }

    public boolean isCellEditable(int row, int col) {
	return false;
    }

    /**
     * Does nothing, because isCellEditable returns false for every cell.
     */
    public void setValueAt(Object value, int row, int col) {

    }

    public void removeRow(int row) {
	values().remove(row);
	this.fireTableDataChanged();

    }

    public MSLEventData getRow(int row) {
	return (values().get(row));
    }

    /**
     * Unlike removeRow and clear, this fires no event, so the view shows the new order only after
     * some later change event.
     */
    public void swap(int i, int k) {
	Collections.swap(valueList, i, k);
    }

}
