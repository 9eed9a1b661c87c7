package torronex.Gui.Device.PWMBox.PWMJob;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Device.PWMBox.PWMBoxDevice;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Lists every PWMBoxDevice found in BasicDevice.list() when the model is constructed. Devices
 * added later appear only in a new model.
 */
public class PWMDeviceTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 412073787571399222L;

	ArrayList<PWMBoxDevice> valueList = null;

	String[] columnNames = null;

	Class[] columnTypes = null;
	PWMBoxDevice device = null;

	public PWMDeviceTableModel () {
		super();
		device = device;
		valueList  = new ArrayList<PWMBoxDevice>();
		for (BasicDevice d: BasicDevice.list()){
			if (d instanceof PWMBoxDevice){
				valueList.add((PWMBoxDevice)d);
			}
		}
	    columnNames = new String[]{"Position", "Active", "Name", "Messort"};   
	    // Column 1 is Boolean so the Active flag shows as a check box.
	    columnTypes = new Class[]{Integer.class, Boolean.class, String.class, String.class};
	}


	public ArrayList<PWMBoxDevice> values() {
		return valueList;
	}

	/**
	 * Counts the rows.
	 * @return an integer containing the number of rows.
	 */
	public int getRowCount() {
		return values().size();
	}

	public Class getColumnClass(int column) {
		return columnTypes[column];
	}


	/**
	 * Counts the columns.
	 * @return an integer containing the number of columns.
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Returns the value of a particular cell.
	 * @param row The row in the results table where we want the value.
	 * @param column The column in the results table where we want the value.
	 * @return Object The value of the cell at position row, column
	 */
	public Object getValueAt(int row, int column) {
		PWMBoxDevice device = values().get(row);
		Object ret = ""; 
		switch(column){
		case 0:
			// Position is the 1-based row index.
			ret = "" + (row +1);
			break;
		case 1:
			ret = device.isActive();
			break;
		case 2:
			ret = device.getName();
			break;
		case 3:
			String t = "";
            // The text is the name, then the city and street when non-null, each followed by a
            // space. For example, name "X", no city and street "Y" give "X Y ".
            Address a = device.getAddress();
            t = a.getName()+" ";
            if (a.getCity()!=null) {
                t = t + a.getCity()+" ";
            }
            if (a.getStreet() != null) {
                t = t + a.getStreet()+" ";
            }
           
            ret = t;
            break;
		}
		return ret;
	}

	/**
	 * Returns column name of a particular column.
	 * @param column The column from which we want the column name.
	 * @return String The column name as defined in the columnNames[] array.
	 */
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * Returns whether a cell is editable.
	 * @param row The row in the results table.
	 * @param col The column in the results table.
	 * @return boolean True only for the "Active" column.
	 */
	public boolean isCellEditable(int row, int col) {
		// Only the Active flag can be changed here. The other columns are display only.
		if (col != 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Changes value of a particular cell.
	 * @param value The value to set
	 * @param row The row in the results table.
	 * @param col The column in the results table.
	 */
	public void setValueAt(Object value, int row, int col) {
		PWMBoxDevice device = values().get(row);

		if (col == 1) {
			Boolean active = (Boolean) value;
			// The flag is saved immediately. If save fails, the error is only printed and the
			// in-memory flag stays changed.
			device.setIsActive(active);
			try {
				device.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}




	/**
	 * removes a row
	 * @param row row which should be removed
	 */
	public void removeRow(int row) {
		// valueList is this model's own list, so this removes the row only from the table, not
		// from BasicDevice.list().
		values().remove(row);
		this.fireTableDataChanged();
	}

	/**
	 * returns the device stored in the wanted row
	 * @param row row whose device should be returned
	 * @return PWMBoxDevice of the row
	 */
	public PWMBoxDevice getRow(int row) {
		return values().get(row);
	}
}
