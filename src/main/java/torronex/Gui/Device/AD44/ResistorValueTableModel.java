/*
 * Shows the resistor's temperature-to-resistance pairs taken from the device as a two-column table
 * in which only the resistance can be edited. Both columns report Integer, so JTable's default
 * number editor hands setValueAt an Integer. setValueAt stores it straight into the ResistorValue
 * for that row.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.MSL3.ResistorValue;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for the Resistor Values
 */
public class ResistorValueTableModel extends AbstractTableModel {

	public static final int TYPE_MOMENTAN = 4;

	private static final long serialVersionUID = 7403694413044354499L;
		
	ArrayList<ResistorValue> valueList = null;

	String columnNames[] = null;

	Class[] columnTypes = null;

	AD44Device device = null;

	int channelCount = 0;

	/**
	 * Constructor
	 * 
	 * @param device
	 */
	public ResistorValueTableModel(AD44Device device) {
		super();
		// The list comes from the device's resistor; values() substitutes an empty list if it is
		// null.
		valueList = device.getResistor().resistorValues();
		this.device = device;
		

		columnNames = new String[2];
		columnTypes = new Class[2];

		columnNames[0] = "Temperatur";
		columnTypes[0] = Integer.class;
		columnNames[1] = "Widerstand";
		columnTypes[1] = Integer.class;
	
	}

	public ArrayList<ResistorValue> values() {
		if (valueList == null) {
			valueList = new ArrayList<ResistorValue>();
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
		ResistorValue r = values().get(row);
		Integer ret = null;

		if (column == 0) {
			// Column 0 is the temperature; any other column index returns the resistance.
			ret = r.getTemperature();
		} else {
			ret = r.getResistance();			
		}

		return ret;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public boolean isCellEditable(int row, int col) {
		// Temperature is read-only, so editing only changes the resistance of an existing row.
		if (col == 0)
			return false;

		return true;
	}

	public void setValueAt(Object value, int row, int col) {
		ResistorValue r = values().get(row);
		// Edits to any other column are ignored.
		if (col == 1) {
			Integer nv = (Integer) value;
			r.setResistance(nv);
		}
	}

	public void addRows(ArrayList<ResistorValue> list) {
		// Appends after the existing rows and fires a full data-changed event rather than a
		// row-insert event.
		values().addAll(list);
		fireTableDataChanged();
	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public ResistorValue getRow(int row) {
		return values().get(row);
	}
}
