/*
 * A read-only table model with one row per RegisterValue, stored in a list that is created on
 * first use. The eight columns each show the same register read a different way: its number,
 * 16-bit unsigned and signed, 32-bit values in two word orders, and two float layouts. add,
 * removeRow and reset each change the list and then fire a full data-changed event. Column names
 * and classes come from init, which the constructor calls.
 */
package torronex.Gui.Device.MSL3.ModBus.Search;

import torronex.Device.MSL3.Reader.RegisterValue;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model für mehrere ModbusParameter
 */
public class SearchTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -3794356763771465456L;
	ArrayList<RegisterValue> valueList = null;

	String columnNames[] = null;

	Class columnTypes[] = null;

	long tableRowCount = -1;
	int currentPage = 0;

	public SearchTableModel() throws Exception {
		init();
	}

	/**
	 * Creates the list on first access, so every method can use it without a null check.
	 */
	public ArrayList<RegisterValue> values() {
		if (valueList == null) {
			valueList = new ArrayList<>();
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
	 * The column index chooses which RegisterValue getter supplies the cell. Any column outside 0
	 * to 7 gives null.
	 */
	public Object getValueAt(int row, int column) {
		Object o = null;
		RegisterValue r = values().get(row);
		switch (column) {
		case 0:
			o = r.getRegister();
			break;
		case 1:
			o = r.getValueWORD();
			break;
		case 2:
			o = r.getValueSWORD();
			break;
		case 3:
			o = r.getValueSDWORD();
			break;
		case 4:
			o = r.getValueDWORD_AB_CD();
			break;
		case 5:
			o = r.getValueDWORD_CD_AB();
			break;
		case 6:
			o = r.getValueFLOAT();
			break;
		case 7:
			o = r.getValueFLOAT_INTEL();
			break;
		}
		return o;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * No cell can be edited, and setValueAt below ignores its input.
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object value, int row, int col) {

	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public void add(RegisterValue v) {
		values().add(v);
		fireTableDataChanged();
	}

	public RegisterValue getRow(int row) {
		return values().get(row);
	}

	public void reset() {
		values().clear();
		fireTableDataChanged();
	}

	/**
	 * columnNames and columnTypes must keep the same length and order as the cases in getValueAt.
	 * getColumnCount is taken from the names array alone.
	 */
	protected void init() throws Exception {
		columnNames = new String[] { "Register", "Word", "SWord", "SDWord",
				"DWord_AB_CD", "DWord_CD_AB", "Float", "FloatIntel" };
		columnTypes = new Class[] { Integer.class, Integer.class,
				Integer.class, Long.class, Long.class, Long.class, Double.class,
				Double.class };
	}

}
