/*
 * Read-only table model that shows a list of SMLData records as five text columns: time, channel
 * name, text, value and unit. getValueAt turns each cell into a String, and setValueAt ignores
 * edits.
 */
package torronex.Gui.Device.SML;

import torronex.Device.SML.SMLData;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class SMLDataTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -6273750458899904733L;

	/**
	 * Kept by reference as passed in, so removeRow and swap change the caller's list.
	 */
	ArrayList<SMLData> valueList = null;
	String[] columnNames = null;
	Class columnTypes[] = null;

	public SMLDataTableModel(ArrayList<SMLData> valueList) {
		this.valueList = valueList;
		this.columnNames = new String[] { "Zeit", "Name", "Kennzahl", "Wert", "Einheit"};
		this.columnTypes = new Class[] { String.class, String.class,
				String.class, String.class, String.class};

	}

	/**
	 * Swaps a null list for an empty one, so a model built with null reports zero rows instead of
	 * failing.
	 */
	public ArrayList<SMLData> values() {
		if (valueList == null) {
			valueList = new ArrayList<SMLData>();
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
		SMLData r = values().get(row);
		String ret = "";
		switch (column) {
		case 0:
			// A time of zero or less counts as unset and leaves the cell empty.
			if (r.getTime() > 0) {
				ret = Toolbox.getTimeString(r.getTime());
			}
			break;
		case 1:
			ret = r.getChannelName();
			break;
		case 2:
			// Concatenating with an empty string turns a null text into "null" rather than
			// throwing.
			ret = "" + r.getText();
			break;
		case 3:
			// A value text takes precedence; otherwise the numeric value is formatted by
			// FOFormat.formatNumber with 4 as its second argument.
			if (r.getValueText() != null) {
				ret = r.getValueText();
			} else {
				ret = FOFormat.formatNumber(r.getValue(), 4);
			}
			break;
		case 4:
			ret = "" + r.getUnit();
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
	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public SMLData getRow(int row) {
		return values().get(row);
	}

	/**
	 * Fires no table event, so the caller has to refresh the view after swapping.
	 */
	public void swap(int i, int k) {
		Collections.swap(this.valueList, i, k);
	}

}
