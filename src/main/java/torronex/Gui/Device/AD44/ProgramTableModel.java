/*
 * Adapts the device's program rows to a three-column table of row number, date-time and
 * temperature, converting between stored values and German-style text. getValueAt formats the time
 * as "dd.MM.yyyy HH:mm" and the temperature with a decimal comma. setValueAt parses edits back the
 * same way into the ProgramRow objects.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.ProgramRow;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The tabel for the progam data
 */
public class ProgramTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 412073787571399222L;

	ArrayList<ProgramRow> valueList = null;

	String columnNames[] = null;

	Class[] columnTypes = null;

	AD44Device device = null;

	/**
	 * Constructor
	 * 
	 * @param device
	 */
	public ProgramTableModel(AD44Device device) {
		super();
		this.device = device;
		valueList = device.programRows();

		columnNames = new String[] { "Nr.", "Zeit", "Temperatur" };
		columnTypes = new Class[] { String.class, String.class, String.class };
	}

	public ArrayList<ProgramRow> values() {
		// When no list is held, fetches it from the device again instead of creating an empty one.
		if (valueList == null) {
			valueList = device.programRows();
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
		ProgramRow r = values().get(row);
		Object ret = "";
		switch (column) {
		case 0:
			// The number is the one-based position, not stored data, so it renumbers after every
			// removal.
			ret = "" + (row + 1);
			break;
		case 1:
			ret = Toolbox.getTimeString("dd.MM.yyyy HH:mm", r.getTime());
			break;
		case 2:
			// A temperature of 21.5 is shown as "21,5".
			ret = ("" + r.getTemperature()).replace('.', ',');
			break;
		}

		return ret;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public boolean isCellEditable(int row, int col) {
		// The row number column is read-only; time and temperature are editable.
		if (col < 1)
			return false;

		return true;

	}

	public void setValueAt(Object value, int row, int col) {
		ProgramRow r = values().get(row);
		if (col == 1) {
			String t = (String) value;

			// Text for which getUTCCheck returns 0 leaves the stored time unchanged.
			long time = Toolbox.getUTCCheck(t, "dd.MM.yyyy HH:mm");
			if (time != 0) {
				r.setTime(time);
			}
		}
		if (col == 2) {
			String v = (String) value;
			// Reverses the display format, so "21,5" is stored as 21.5; text that parseDouble
			// cannot read throws NumberFormatException to the caller.
			v = v.replace(',', '.');
			r.setTemperature(Double.parseDouble(v));
		}
	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public ProgramRow getRow(int row) {
		return values().get(row);
	}
}
