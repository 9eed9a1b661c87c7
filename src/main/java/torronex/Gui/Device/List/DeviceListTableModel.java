/*
 * Backs the device list table. It holds the devices that BasicDevice.list returned for the last
 * filter and turns each one into a row of text columns, several of them taken from the device's
 * address. Four server program types get an extra Boolean Aktiv column, which is the only editable
 * cell; edits there are saved through the device at once. Until reload is called, the model has no
 * rows.
 */
package torronex.Gui.Device.List;

import torronex.Address;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.DeviceFilter;
import torronex.Main;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class DeviceListTableModel extends AbstractTableModel {
	/**
	 * Loaded once when the class loads; a missing key makes getString throw
	 * MissingResourceException when the model is constructed.
	 */
	static ResourceBundle res = java.util.ResourceBundle.getBundle("res.Gui.Device.Res"); 
	private static final long serialVersionUID = -8379150651633120457L;
	ArrayList<BasicDevice> valueList = null;
	String columnNames[] = null;
	Class[] columnTypes = null;
	
	public DeviceListTableModel() {
		// these program types show an additional editable "Aktiv" column
		if (Main.getType() == Main.COMSERVER_CYNOX || Main.getType() == Main.COMSERVER_EWE 
				|| Main.getType() == Main.COMSERVER_DEFAULT || Main.getType() == Main.COMSERVER_FO) {

			columnNames = new String[] {"Nr.", res.getString("objekt"), res.getString("geraetename"), res.getString("typ"), "PLZ", res.getString("ort"), res.getString("strasse"), "Port", res.getString("adresse"), res.getString("telefon"),"Aktiv" };
			// Declaring the last column as Boolean lets JTable's default renderer and editor show
			// it as a checkbox.
			columnTypes = new Class[] {String.class, String.class, String.class, String.class, String.class, String.class ,String.class ,String.class, String.class, String.class, Boolean.class };
		}
		else {
	
			columnNames = new String[] {"Nr.", res.getString("objekt"), res.getString("geraetename"), res.getString("typ"), "PLZ", res.getString("ort"), res.getString("strasse"), "Port", res.getString("adresse"), res.getString("telefon") };
			columnTypes = new Class[] {String.class, String.class, String.class, String.class, String.class, String.class ,String.class ,String.class, String.class, String.class };			
		}
	}
	
	public ArrayList<BasicDevice> values() {
		// Creates an empty list on first use, so the row count and lookups work before the first
		// reload.
		if (valueList == null) {
			valueList = new ArrayList<BasicDevice>();
		}
		return valueList;
	}
	
	public void reload(DeviceFilter filter) {
		// The whole list is replaced, not merged, and one data-changed event redraws every row.
		valueList = BasicDevice.list(filter);
		fireTableDataChanged();
	}
	
	@Override
	public int getRowCount() {
		return values().size();
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Class getColumnClass(int column) {
		return columnTypes[column];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Liefert den Zellwert für Zeile und Spalte.
	 */
	@Override
	public Object getValueAt(int row, int column) {
		BasicDevice device = values().get(row);
		Address address = device.getAddress();
		// A device without an address still gets a row; a debug line is written, and the address
		// columns show empty text.
		if (address == null) Debug.println("keine Adresse:"+device.getName());
		Object ret = null;
		switch(column) {
			case 0:
				// Row numbers shown are 1-based: model row 0 shows "1".
				ret = "" + (row+1);
				break;
			case 1:
				if (address != null) {
					ret = address.getName();
				} else {
					ret = "";
				}
				break;
			case 2:
				ret = device.getName();
				break;
			case 3:
				ret = device.getDeviceTypeName();
				break;
			case 4:
				if (address != null) {
					ret = address.getPostalCode();
				} else {
					ret = "";
				}
				break;
			case 5:
				if (address != null) {
					ret = address.getCity();
				} else {
					ret = "";
				}
				break;
			case 6:
				if (address != null) {
					ret = address.getStreet();				
				} else {
					ret = "";
				}
				break;				
			case 7:
				ret = device.getPortText();
				break;
			case 8:			
				// String concatenation turns the device address into text, whatever its type.
				ret = "" + device.getDeviceAddress();
				break;
			case 9:
				ret = device.getTelephone();
				break;
			case 10:
				ret = device.isActive();
				break;
		} // switch
		return ret;
	}
	
	/**
	 * returns the name of a column
	 */
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		// Column 10 exists only for the four program types with the Aktiv column, so in the other
		// types no cell is editable.
		if (col == 10) {
			return true;
		}
		return false;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		if (col == 10) {
			// The cast relies on the Boolean column type, whose checkbox editor passes a Boolean.
			Boolean active = (Boolean)value;
			BasicDevice device = values().get(row);
			boolean old = device.isActive();
			// The flag is changed in memory before saving. If save() throws, the old value is set
			// again, so the list shows what is saved, and the exception is printed.
			device.setIsActive(active);
			try {
				device.save();
			}
			catch(Exception e) {
				device.setIsActive(old);
				e.printStackTrace();
			}			
		}
	}



	public void removeRow(int row) {
		// Removes the device only from the list held in memory; nothing is saved or deleted here.
		values().remove(row);
		fireTableDataChanged();
	}
	
	public BasicDevice getRow(int row) {
		// Rows are model positions; an index outside the list throws IndexOutOfBoundsException.
		return values().get(row);
	}
}
