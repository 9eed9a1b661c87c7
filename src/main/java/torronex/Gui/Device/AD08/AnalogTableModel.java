/*
 * A read-only table model with one row for each of the device's eight analog channels. Each cell
 * is read directly from the device's AnalogValue arrays by row index. Columns are number, name,
 * raw value, current, average, min and max with one decimal, unit and state text. A separate
 * lazily created list supports getRow and removeRow.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Tools.FOFormat;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class AnalogTableModel extends AbstractTableModel {

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");

	private static final long serialVersionUID = -7409215687642915557L;

	ArrayList<Object> valueList = null;

	String[] columnNames = null;

	Class[] columnTypes = null;

	AD08Device device = null;

	/**
	 * Taken once from the device at construction; getValueAt reads its arrays again on every call,
	 * so fireTableDataChanged shows new contents.
	 */
	AnalogValue analogInput = null;

	int analogCount = 0;

	public AnalogTableModel(AD08Device device) {
		this.device = device;
		analogInput = device.getAnalogValue();
		int columnCount = 9;

		columnNames = new String[columnCount];
		columnTypes = new Class[columnCount];
		columnNames[0] = "Nr.";
		columnTypes[0] = String.class;

		columnNames[1] = "Name";
		columnTypes[1] = String.class;

		columnNames[2] = "Unbewertet";
		columnTypes[2] = Integer.class;

		columnNames[3] = "Momentan";
		columnTypes[3] = String.class;
		
		columnNames[4] = "Mittel";
		columnTypes[4] = String.class;
		
		columnNames[5] = "Min";
		columnTypes[5] = String.class;
		
		columnNames[6] = "Max";
		columnTypes[6] = String.class;
		
		columnNames[7] = "Einheit";
		columnTypes[7] = String.class;
		
		columnNames[8] = "Status";
		columnTypes[8] = String.class;
	}

	public ArrayList<Object> values() {
		if (valueList == null) {
			valueList = new ArrayList<Object>();
		}
		return valueList;
	}

	/**
	 * Fixed at eight rows, so every AnalogValue array must have at least eight entries.
	 */
	public int getRowCount() {
		return 8;
	}

	public Class getColumnClass(int c) {
		return columnTypes[c];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Column 0 is the row plus one, so row 0 shows "1". Columns 3 to 6 are formatted to one
	 * decimal. An index or null error is printed and gives a null (empty) cell.
	 */
	public Object getValueAt(int row, int col) {
		Object o = null;
		try {
			if(col == 0) {
				o = ""+(row+1);
			} else if (col == 1) {
				o = analogInput.getChannelName()[row];
			} else if (col == 2) {
				o = analogInput.getValue()[row];
			} else if (col == 3) {
				o = ""+FOFormat.formatNumber(analogInput.getCalcValue()[row],1);
			} else if (col == 4) {
				o = ""+FOFormat.formatNumber(analogInput.getAvgValue()[row],1);
			} else if (col == 5) {
				o = ""+FOFormat.formatNumber(analogInput.getMinValue()[row],1);
			} else if (col == 6) {
				o = ""+FOFormat.formatNumber(analogInput.getMaxValue()[row],1);
			} else if (col == 7) {
				o = analogInput.getUnit()[row];
			} else if (col == 8) {
				o = analogInput.getStateText(row);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return o;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object value, int row, int col) {
	}

	/**
	 * Works on valueList, not on the eight channel rows that getValueAt shows.
	 */
	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public Object getRow(int row) {
		return values().get(row);
	}

}
