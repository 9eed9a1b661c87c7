/*
 * Table model that shows the channels returned by device.mBusChannel() in eleven columns. Cells
 * are computed on each getValueAt call from the channel in that row. Only the Loggen column is
 * editable, and it writes straight into the channel's logged flag. removeRow and swap reorder or
 * shrink the list in place.
 */
package torronex.Gui.Device.MBus;

import torronex.Device.Common.BitTool;
import torronex.Device.MBus.MBusChannel;
import torronex.Device.MBus.MBusDevice;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class MBusTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -5023754012245074287L;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MBus.Res");

	ArrayList<MBusChannel> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;

	MBusDevice device = null;

	public MBusTableModel(MBusDevice device) {

		this.device = device;
		// If this is null, values() puts an empty list in its place on first access, so row
		// lookups do not fail.
		this.valueList = device.mBusChannel();

		columnNames = new String[] { "Nr.", res.getString("datum"), "Name",
				res.getString("wert"), "Einheit", res.getString("faktor"), "DIF", "DIFE", "VIF", "VIFE", "Loggen"};

		columnTypes = new Class[] { String.class, String.class, String.class,
				String.class, String.class, String.class, String.class, String.class, String.class, String.class, Boolean.class };

	}

	/**
	 * Upper-case hex. Negative values are read as unsigned bytes: -1 gives "FF" and -128 gives "80".
	 */
	public String h(int v) {
		
		if (v >= 0) {
			return Integer.toHexString(v).toUpperCase();
		}
		else {
			int x = v & 0xFF;
			return Integer.toHexString(x).toUpperCase();
		}
	}
	
	public ArrayList<MBusChannel> values() {
		if (valueList == null) {
			valueList = new ArrayList<MBusChannel>();
		}
		return valueList;
	}

	@Override
	public int getRowCount() {
		return values().size();
	}

	@Override
	public Class getColumnClass(int c) {
		return columnTypes[c];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int row, int column) {

		MBusChannel r = values().get(row);
		Object ret = "";

		switch (column) {
		case 0:
			ret = "" + (row + 1);
			break;
		case 1:
			// A time of 3700000 or less leaves the date cell empty.
			if (r.getTime() > 3700000) {
				ret ="" + Toolbox.getTimeString(r.getTime());
			}
			else {
				ret ="";
			}
			break;
		case 2:
			ret = "" + r.getName();
			break;
		case 3:
			// Chooses the display by channel name: "Seriennummer" shows the text value, "STATUS"
			// shows the value as a binary string through a short cast, and every other name shows
			// the value cast to long.
			if (r.getName().equalsIgnoreCase("Seriennummer")) {
				ret = r.getTextValue();
			}
			else if (r.getName().equalsIgnoreCase("STATUS")) {
				ret = "" + BitTool.toBinaryString((short)r.getValue());
			}
			else {
				ret = "" + (long)r.getValue();
			}
			break;
		case 4:
			ret = "" + Toolbox.nvl(r.getUnit());
			break;
		case 5:
			ret = "" + r.getFactor();
			break;
		case 6: 
			ret =  h(r.getDif());
			break;
		case 7: 
			ret = h(r.getDife());
			break;
		case 8: 
			int v2 = (r.getVif()&0b11111100)>>2;
			int v3 = (r.getVif()&0b11111000)>>3;
			ret = h(r.getVif());
			break;
		case 9: 
			ret = h(r.getVife());
			break;
		case 10:
			// Returns a Boolean to match Boolean.class in columnTypes, so JTable shows this cell
			// as a checkbox.
			ret = r.isLogged();
			break;
		default :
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
		// Only column 10, Loggen, can be edited.
		if (col != 10)
			return false;
		else
			return true;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		
		MBusChannel r = values().get(row);

		if (col == 10) {
			Boolean log = (Boolean)value;
			// Changes the channel directly and fires no table event.
			r.setLogged(log);
		}		
	}

	public void removeRow(int row) {

		values().remove(row);
		// fireTableDataChanged makes views redraw after the row is removed.
		fireTableDataChanged();
	}

	public MBusChannel getRow(int row) {

		return values().get(row);
	}

	public void swap(int i, int k) {
		// Works on valueList directly, not through values(), and fires no change event.
		Collections.swap(valueList, i, k);
	}

}
