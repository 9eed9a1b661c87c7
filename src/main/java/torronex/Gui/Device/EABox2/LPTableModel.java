/*
 * A read-only table model over the device's EABox2Data rows that shows one statistic per analog
 * channel. The type given at construction chooses that statistic: minimum, maximum, mean or
 * momentary value. Column 0 is the row time and columns 1 to 8 are the channels, each header
 * carrying its unit. Numbers are formatted by FOFormat using the digit count from Config.
 */
package torronex.Gui.Device.EABox2;

import torronex.Config;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Data;
import torronex.Device.EABox2.EABox2Device;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class LPTableModel extends AbstractTableModel {

	/**
	 * Values for the type argument; each one chooses the EABox2Data getter used in getValueAt.
	 */
	public static final int TYPE_MIN = 1;
	public static final int TYPE_MAX = 2;
	public static final int TYPE_MITTEL = 3;
	public static final int TYPE_MOMENTAN = 4;

	private static final long serialVersionUID = 7403694413044354499L;

	ArrayList<EABox2Data> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;
	EABox2Device device = null;
	int channelCount = 0;
	int type = 0;

	/**
	 * A channel named "P1" with unit "bar" gets the header "P1 [bar]", while a null or empty unit
	 * leaves the bare name. Nine columns in total: time plus eight channels.
	 */
	public LPTableModel(EABox2Device device, int type) {
		valueList = device.eaBox2Data();
		this.device = device;
		this.type = type;

		channelCount = 8;
		columnNames = new String[channelCount + 1];
		columnTypes = new Class[channelCount + 1];
		columnNames[0] = "Zeit";
		AnalogValue analogValue = device.getAnalogValue();

		for (int i = 0; i < channelCount; i++) {
			columnNames[i + 1] = analogValue.getChannelName()[i];
			if (analogValue.getUnit()[i] != null
					&& analogValue.getUnit()[i].length() > 0) {
				columnNames[i + 1] += " [" + analogValue.getUnit()[i] + "]";
			}
		}

		for (int i = 0; i <= channelCount; i++) {
			columnTypes[i] = String.class;
		}
	}

	public ArrayList<EABox2Data> values() {
		if (valueList == null) {
			valueList = new ArrayList<EABox2Data>();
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
	 * Column 1 reads channel index 0 through the getter chosen by type. A type outside 1..4 leaves
	 * ret null, so such cells are null. Any exception while reading or formatting shows "Error".
	 */
	public Object getValueAt(int row, int column) {
		EABox2Data r = values().get(row);

		String ret = null;
		if (column == 0) {
			ret = Toolbox.getTimeString(r.getTime());
		} else {
			try {
				if (type == TYPE_MIN) {
					ret = ""
							+ FOFormat.formatNumber(r.getValueMin(column - 1),
									1, Config.getDefault().getLPDigitCount());
				} else if (type == TYPE_MAX) {
					ret = ""
							+ FOFormat.formatNumber(r.getValueMax(column - 1),
									1, Config.getDefault().getLPDigitCount());
				} else if (type == TYPE_MITTEL) {
					ret = ""
							+ FOFormat.formatNumber(r
									.getValueMittel(column - 1), 1, Config
									.getDefault().getLPDigitCount());
				} else if (type == TYPE_MOMENTAN) {
					ret = ""
							+ FOFormat.formatNumber(r
									.getValueMomentan(column - 1), 1, Config
									.getDefault().getLPDigitCount());
				}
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

	public void addRows(ArrayList<EABox2Data> list) {
		values().addAll(list);
		fireTableDataChanged();
	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public EABox2Data getRow(int row) {
		return values().get(row);
	}

	/**
	 * Works on valueList directly instead of values() and fires no table event, so the caller has
	 * to trigger a refresh.
	 */
	public void swap(int i, int k) {
		Collections.swap(valueList, i, k);
	}
}
