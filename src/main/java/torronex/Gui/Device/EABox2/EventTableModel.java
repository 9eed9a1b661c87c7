/*
 * A read-only table model over the device's list of EABox2Data rows. Column 0 shows the row time,
 * the next eight columns show per-channel event text, and the last two show the reset source and
 * the diagnosis value. The list comes from device.eaBox2Data, and addRows and removeRow change it
 * and then fire a table refresh.
 */
package torronex.Gui.Device.EABox2;

import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Data;
import torronex.Device.EABox2.EABox2Device;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class EventTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 7413694413044354499L;

	ArrayList<EABox2Data> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;
	EABox2Device device = null;
	int channelCount = 0;

	/**
	 * With eight channels there are 11 columns: 0 is "Zeit", 1 to 8 are the channel names, 9 is
	 * "Resetquelle" and 10 is "Diagnose". The channel name array must have at least eight entries.
	 */
	public EventTableModel(EABox2Device device) {
		valueList = device.eaBox2Data();
		this.device = device;

		channelCount = 8;
		columnNames = new String[channelCount + 3];
		columnTypes = new Class[channelCount + 3];
		columnNames[0] = "Zeit";
		AnalogValue analogValue = device.getAnalogValue();

		for (int i = 0; i < channelCount; i++) {
			columnNames[i + 1] = analogValue.getChannelName()[i];
		}

		columnNames[channelCount + 1] = "Resetquelle";
		columnNames[channelCount + 2] = "Diagnose";

		for (int i = 0; i <= channelCount + 1; i++) {
			columnTypes[i] = String.class;
		}

		columnTypes[channelCount + 2] = String.class;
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
	 * Column numbers map to data as follows: column 3 shows channel event text at index 2, column
	 * 9 shows the device event text, and column 10 shows getEvent(10). Any exception while reading
	 * turns the cell into "Error".
	 */
	public Object getValueAt(int row, int column) {
		EABox2Data r = values().get(row);

		String ret = null;
		if (column == 0) {
			ret = Toolbox.getTimeString(r.getTime());
		} else {
			try {
				if (column <= channelCount) {
					ret = r.getChannelEventText(column-1);
				}else if(column == (channelCount+1)){
					ret = r.getDeviceEventText();
				}else{
					ret = ""+r.getEvent(10);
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
