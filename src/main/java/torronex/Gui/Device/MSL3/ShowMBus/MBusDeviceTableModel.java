/*
 * Exposes a device's MBus device list as a four-column, non-editable Swing table model: number,
 * name, primary address and secondary address. The constructor takes the list and the localized
 * headers once. Every row lookup goes through values(), which substitutes an empty list when none
 * was supplied, and getValueAt maps each column index to one getter of the row's device.
 */
package torronex.Gui.Device.MSL3.ShowMBus;

import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.Gui.Device.MSL3.MSL3InputPanel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class MBusDeviceTableModel extends AbstractTableModel {
	static ResourceBundle res = MSL3InputPanel.res;
	private static final long serialVersionUID = -7409215687642915557L;
	ArrayList<MSL3MBusDevice> valueList=null;
	String columnNames[] = null;
	Class columnTypes[] = null;	
	MSL3Device device=null;


	public MBusDeviceTableModel(MSL3Device _dev) {
		// getMBusConfig() must return non-null here or construction throws; a null list is
		// tolerated and handled by values().
		valueList = _dev.getMBusConfig().mBusDevices();
		this.device = _dev;
		columnNames = new String[] { 
				 res.getString("nr_"), 
				 res.getString("name"), 
				 "Primäradresse",
				 "Sekunäradresse"	};
		
		columnTypes = new Class[]{
				 String.class, 
				 String.class,  
				 Integer.class,  
				 String.class  	  };
	}

	public ArrayList<MSL3MBusDevice> values() {
		if (valueList == null) {
			valueList = new ArrayList<MSL3MBusDevice>();
		}
		return valueList;
	}

	public int getRowCount() {
		return values().size();
	}
	

	@Override
	public Class getColumnClass(int colId) {
		return columnTypes[colId];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public Object getValueAt(int rowIndex, int colId) {
		MSL3MBusDevice bd = values().get(rowIndex);
		Object obj = null;
		// The index is turned into a String to match the String class declared for column 0;
		// column indexes outside 0 to 3 fall through and yield null.
		switch (colId) {
			case 0:		obj = ""+bd.getIndex();	
						break;
			case 1: 	obj = bd.getName();	
						break;
			case 2: 	obj = bd.getAddress();	
						break;

			case 3: 	obj = bd.getSerialNr();	
						break;
			
		}

		return obj;
	}

	synchronized public static String formatNumber(double number) {
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(0);
		format.setGroupingUsed(false);
		double divider = Math.pow(10, 2);
		// Rounds half up to two decimals before formatting, e.g. 3.14159 becomes 314.159, then
		// 314, then 3.14; 2.0 prints as 2 because the minimum fraction digits are zero, and the
		// decimal separator follows the default locale.
		double rounded = Math.round(number * divider) / divider;
		return format.format(rounded);
	}

	public String h(int value) {
		if(value>=0){
			return Integer.toHexString(value).toUpperCase();
		}
		// Negative inputs are mapped to their magnitude plus 127 before hex conversion, so -1
		// becomes 128 and prints as 80.
		value =Math.abs(value)+127;
		return Integer.toHexString(value).toUpperCase();
	}

	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// All cells are read-only, so the empty setValueAt below is never reached through the
		// table's editors.
		return false;
	}

	public void setValueAt(Object value, int rowIndex, int colId) {
	}

	
	public MSL3MBusDevice getRow(int rowIndex){
		return values().get(rowIndex);
	}

}
