/*
 * Presents AddressData entries as a read-only six-column table: a running row number followed by
 * postcode, city, street, house number and phone. The constructor takes the shared list from
 * AddressData.list(), so removals and swaps here change that static list as well.
 */
package torronex.Gui.Device;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel for AddressTable
 * 
 * @see AddressTable
 */
public class AddressTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -8379150651633120457L;
	ArrayList<AddressData> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;

	public AddressTableModel() {
		this.valueList = AddressData.list();

		columnNames = new String[] { "Nr.", "PLZ", "Ort", "Strasse",
				"HausNr.", "Telefon" };

		columnTypes = new Class[] { String.class, String.class, String.class,
				String.class, String.class, String.class };
	}

	public ArrayList<AddressData> values() {
		if (valueList == null)
			valueList = new ArrayList<AddressData>();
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
		AddressData r = values().get(row);
		String ret = null;

		switch (column) {
		case 0:
			// Column 0 is not stored: it shows the 1-based position, so row 0 shows "1", and the
			// numbers shift after a removal or swap.
			ret = "" + (row + 1);
			break;
		case 1:
			ret = r.getPLZ();
			break;
		case 2:
			ret = r.getOrt();
			break;
		case 3:
			ret = r.getStrasse();
			break;
		case 4:
			ret = r.getHausNr();
			break;
		case 5:
			ret = r.getRufNummer();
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
		// No cell is editable, and setValueAt below ignores whatever it is given.
		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public AddressData getRow(int row) {
		return values().get(row);
	}

	/**
	 * Unlike removeRow, swap fires no table event, so the caller must trigger any refresh of the
	 * view.
	 */
	public void swap(int i, int k) {
		Collections.swap(this.valueList, i, k);

	}
}
