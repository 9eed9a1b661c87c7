/*
 * A table model over a device's channel list, with six columns: row number, name, address, type
 * code, formatted value and medium. It takes the list from device.modBusChannel() and reads it on
 * every call, so changes made elsewhere to that list show up after a fire event. Edits to name,
 * address and type are written directly onto the channel objects.
 */
package torronex.Gui.Device.ModBus;

import torronex.Debug;
import torronex.Device.ModBus.ModBusChannel;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Tools.FOFormat;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class ModbusChannelTableModel extends AbstractTableModel
{
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");

	private static final long serialVersionUID = -7409215687642915557L;

	ArrayList<ModBusChannel> valueList = null;

	String[] columnNames = null;

	Class[] columnTypes = null;

	ModBusDevice device = null;

	public ModbusChannelTableModel(ModBusDevice device)
	{
		super();
		// size() is called right after, so device.modBusChannel() must not return null here; the
		// lazy fallback in values() only helps later.
		valueList = device.modBusChannel();
		Debug.println("valueList:" + valueList.size());
		
		this.device = device;
		columnNames = new String[] {"Nr.", "Name", "Adresse", "Datentyp", "Wert", "Medium"};
		// Column 2 is typed Integer, so the JTable number editor hands an Integer to setValueAt.
		// Column 3 is typed String, but ModbusChannelTable installs its own combo renderer and
		// editor for it.
		columnTypes = new Class[] {String.class, String.class, Integer.class, String.class, String.class, String.class};
	}

	public ArrayList<ModBusChannel> values()
	{
		if (valueList == null) {
			valueList = new ArrayList<ModBusChannel>();
		}
		return valueList;
	}

	public int getRowCount()
	{
		return values().size();
	}

	/** gibt spaltentyp zurück */
	public Class getColumnClass(int c)
	{
		return columnTypes[c];
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	public Object getValueAt(int row, int column)
	{
		ModBusChannel r = values().get(row);
		Object ret = null;
		switch (column) {
			case 0 :
				// Numbers are 1-based and computed from the position. After row 1 of three is
				// removed, the former rows 2 and 3 show as 1 and 2.
				ret = "" + (row + 1);
				break;

			case 1 :
				ret = r.getName();
				break;

			case 2 :
				ret = r.getAddress();
				break;

			case 3 :
				// The integer code is returned, not the name; the combo renderer turns it into the
				// name.
				ret = r.getModbusDataType().getType() ;
				break;
			
			// Type codes 2, 64, 1 and 4 are formatted with 0 decimals; every other code uses 4
			// decimals, except that NaN becomes the text "NaN".
			case 4 :
				// ganzzahlige typen ohne nachkommastellen
				if (r.getModbusDataType().getType() == 2) {
					ret = FOFormat.formatNumber(r.getValue(), 0);
				} else if (r.getModbusDataType().getType() == 64) {
					ret = FOFormat.formatNumber(r.getValue(), 0);
				} else if (r.getModbusDataType().getType() == 1) {
					ret = FOFormat.formatNumber(r.getValue(), 0);
				} else if (r.getModbusDataType().getType() == 4) {
					ret = FOFormat.formatNumber(r.getValue(), 0);
				} else {
					if (Double.isNaN(r.getValue())) {
						ret = "NaN";
					} else {
						ret = FOFormat.formatNumber(r.getValue(), 4);
					}					
				}
				break;
			
			case 5 :
				// String concatenation turns a null medium into the text "null" instead of
				// failing.
				ret = "" + r.getMyMedium();
				break;

		}
		return ret;
	}

	/** gibt spaltennamen zurück */
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	/**
	 * gibt rückmeldung ob zelle editierbar ist (true-ja, false-nein)
	 */
	public boolean isCellEditable(int row, int col)
	{
		// Only name, address and type are editable; number, value and medium are read only.
		if (col == 1 || col == 2 || col == 3)
			return true;
		return false;
	}

	/**
	 * setzt neuen wert in zelle
	 */
	public void setValueAt(Object value, int row, int col)
	{
		// The casts below assume the editors deliver a String for column 1 and Integers for
		// columns 2 and 3; any other type raises ClassCastException.
		ModBusChannel r = values().get(row);
		if (col == 1) {
			r.setName((String) value);
		} else if (col == 2) {
			r.setAddress((Integer) value);
		} else if (col == 3) {
			r.setType((Integer) value);
		}
	}

	/** fügt eine oder mehrere zeilen hinzu */
	public void addRows(ArrayList<ModBusChannel> list)
	{
		// Appends to the same list the device supplied and redraws the whole table.
		values().addAll(list);
		fireTableDataChanged();
	}

	/** entfernt eine zeile */
	public void removeRow(int row)
	{
		// Removes by index from the shared list; an index out of range throws before the redraw.
		values().remove(row);
		fireTableDataChanged();
	}

	/** gibt zeile zurück */
	public ModBusChannel getRow(int row)
	{
		return values().get(row);
	}

}
