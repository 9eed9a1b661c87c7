/*
 * Presents the stored AD44 samples as a read-only Swing table with a time column followed by one
 * column per analog channel. The constructor builds the column headers once from the device's
 * analog input, while rows are read on demand from the sample list taken from the device. addRows
 * and removeRow change that list and fire a full data-changed event so views re-read every row.
 */
package torronex.Gui.Device.AD44;

import torronex.Config;
import torronex.Device.AD44.AD44Data;
import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Tablemodel for the AD44 datastorage
 */
public class LPTableModel extends AbstractTableModel {

	public static final int TYPE_MOMENTAN = 4;

	private static final long serialVersionUID = 7403694413044354499L;

	ArrayList<AD44Data> valueList = null;

	String columnNames[] = null;

	Class[] columnTypes = null;

	AD44Device device = null;

	int channelCount = 0;

	int type = 0;

	/**
	 * Constructor
	 * 
	 * @param device
	 * @param type
	 */
	public LPTableModel(AD44Device device, int type) {
		super();
		valueList = device.ad44Data();
		this.device = device;
		this.type = type;
		channelCount = 4;

		// Column 0 holds the time and columns 1 to channelCount hold the channels, so both arrays
		// get channelCount + 1 slots.
		columnNames = new String[channelCount + 1];
		columnTypes = new Class[channelCount + 1];

		columnNames[0] = "Zeit";
		AnalogInput analogValue = device.getAnalogInput();
		for (int i = 0; i < channelCount; i++) {
			// A channel header is the channel name plus its unit in brackets when the unit is
			// non-empty; a name "A" with unit "V" becomes "A [V]", and with no unit it stays "A".
			columnNames[i + 1] = analogValue.getChannelName()[i];
			if (analogValue.getUnit()[i] != null
					&& analogValue.getUnit()[i].length() > 0) {
				columnNames[i + 1] += " [" + analogValue.getUnit()[i] + "]";
			}
		}

		// Every column, including the numeric ones, reports String because getValueAt returns
		// preformatted text.
		for (int i = 0; i <= channelCount; i++) {
			columnTypes[i] = String.class;
		}
	}

	public ArrayList<AD44Data> values() {
		// Falls back to an empty list when the device supplied none, so the row count is zero
		// instead of failing.
		if (valueList == null) {
			valueList = new ArrayList<AD44Data>();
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
		AD44Data r = values().get(row);
		String ret = null;

		if (column == 0) {
			ret = Toolbox.getTimeString(r.getTime());
		} else {
			try {
				// Table column c shows channel c - 1, so column 3 shows channel index 2, formatted
				// with the digit count from the global configuration; any failure while reading or
				// formatting puts "Error" in that cell instead of breaking the repaint.
				ret = ""
						+ FOFormat.formatNumber(
								r.getValueMomentan(column - 1), 1,
								Config.getDefault().getLPDigitCount());
			} catch (Exception e) {
				ret = "Error";
			}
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

	public void addRows(ArrayList<AD44Data> list) {
		values().addAll(list);
		fireTableDataChanged();
	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public AD44Data getRow(int row) {
		return values().get(row);
	}
}
