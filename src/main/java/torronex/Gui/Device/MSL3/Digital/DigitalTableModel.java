/*
 * Presents an MSL3Device's digital inputs as ten table columns, reading and writing straight
 * through to the device's DigitalImpuls and DigitalAlert objects instead of holding row data. Rows
 * 0 to 3 are internal inputs and later rows are external, with the external alert getters indexed
 * by row minus 4. Edited names and alarm texts are cut to 30 characters. A mode edit refreshes the
 * whole table because the status and LED columns depend on it.
 */
package torronex.Gui.Device.MSL3.Digital;

import torronex.Device.MSL3.DigitalAlert;
import torronex.Device.MSL3.DigitalImpuls;
import torronex.Device.MSL3.MSL3Device;
import torronex.Gui.Device.MSL3.MSL3InputPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class DigitalTableModel extends AbstractTableModel
{
	static ResourceBundle res = MSL3InputPanel.res;
	private static final long serialVersionUID = -7409215687642915557L;

	/**
	 * Created lazily by values(); table rows are not read from this list.
	 */
	ArrayList<Object> valueList = null;

	String[] columnNames = null;
	Class[] columnTypes = null;
	MSL3Device device = null;
	DigitalImpuls digitalImpuls = null;
	DigitalAlert digitalAlert = null;
	int analogCount = 0;

	public DigitalTableModel(MSL3Device device)
	{
		super();
		this.device = device;
		digitalImpuls = device.getDigitalImpuls();
		digitalAlert = device.getDigitalAlert();

		// Names and types are filled in column order through the shared index i, and
		// DigitalTable's column setup relies on this order.
		int columnCount = 10;
		columnNames = new String[columnCount];
		columnTypes = new Class[columnCount];
		int i = 0;
		columnNames[i] = res.getString("nr_");
		columnTypes[i++] = String.class;
		columnNames[i] = res.getString("name");
		columnTypes[i++] = String.class;
		columnNames[i] = res.getString("modus");
		columnTypes[i++] = Boolean.class;
		columnNames[i] = res.getString("status");
		columnTypes[i++] = String.class;
		columnNames[i] = res.getString("led");
		columnTypes[i++] = Boolean.class;
		columnNames[i] = res.getString("verzoegerung_kommend_sek");
		columnTypes[i++] = Integer.class;
		columnNames[i] = res.getString("verzoegerung_gehend_sek");
		columnTypes[i++] = Integer.class;
		columnNames[i] = res.getString("alarmtext");
		columnTypes[i++] = String.class;
		columnNames[i] = res.getString("loggen");
		columnTypes[i++] = Boolean.class;
		columnNames[i] = res.getString("typ");
		columnTypes[i++] = Integer.class;
	}

	public ArrayList<Object> values()
	{
		if (valueList == null)
		{
			valueList = new ArrayList<Object>();
		}
		return valueList;
	}

	@Override
	public int getRowCount()
	{
		// The row count comes from the device, not from valueList.
		return device.getDigitalCount();
	}

	@Override
	public Class getColumnClass(int c)
	{
		return columnTypes[c];
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Object ret = null;
		try
		{
			// Row 0 gives "Int. 1" and row 3 gives "Int. 4"; row 4 gives "Ext. 1" and row 5 gives
			// "Ext. 2".
			if (column == 0)
			{
				if (row < 4)
				{
					ret = "Int. " + (row + 1);
				}
				else
				{
					ret = "Ext. " + (row - 3);
				}
			}
			else if (column == 1)
			{
				String s =digitalImpuls.getChannelName()[row]; 
				// A null or empty name is replaced on the device by a default, such as Kanal3 for
				// row 2, so reading a cell can also write to the device.
				if(s == null || s.length()==0)
				{
					digitalImpuls.setChannelName(row,"Kanal" +(row +1));
				}
				ret = digitalImpuls.getChannelName()[row];
			}
			else if (column == 2)
			{
				if (row < 4)
				{
					ret = digitalAlert.getMode(row);
				}
				else
				{
					ret = digitalAlert.getModeExtern(row - 4);
				}
			}
			else if (column == 3)
			{
				// The status text shows the raw input state, where true reads as a closed contact.
				if (row < 4)
				{
					ret = getKontact(device.getDigitalAlert().getInputStateReal(row));
				}
				else
				{
					ret = getKontact(device.getDigitalAlert().getInputStateExternReal(row - 4));
				}
			}
			else if (column == 4)
			{
				// The LED is lit when the input state differs from the mode. With mode false (NO),
				// a closed contact lights it; with mode true (NC), an open contact does.
				if (row < 4)
				{
					if (device.getDigitalAlert().getMode(row) == true)
					{
						if (device.getDigitalAlert().getInputStateReal(row) == true)
						{
							ret = false;
						}
						else
						{
							ret = true;
						}
					}
					else
					{
						if (device.getDigitalAlert().getInputStateReal(row) == true)
						{
							ret = true;
						}
						else
						{
							ret = false;
						}
					}
				}
				else
				{
					if (device.getDigitalAlert().getModeExtern(row - 4) == true)
					{
						if (device.getDigitalAlert().getInputStateExternReal(row - 4) == true)
						{
							ret = false;
						}
						else
						{
							ret = true;
						}
					}
					else
					{
						if (device.getDigitalAlert().getInputStateExternReal(row - 4) == true)
						{
							ret = true;
						}
						else
						{
							ret = false;
						}
					}
				}
			}
			else if (column == 5)
			{
				// Columns 5 to 9 index the arrays by the plain row, unlike columns 2 to 4, which
				// split internal and external inputs.
				ret = digitalAlert.getHystOn()[row];
			}
			else if (column == 6)
			{
				ret = digitalAlert.getHystOff()[row];
			}
			else if (column == 7)
			{
				ret = digitalAlert.getAlertText()[row];
			}
			else if (column == 8)
			{
				ret = digitalImpuls.getLogData()[row];
			}
			else if (column == 9)
			{
				ret = digitalImpuls.getChannelInfo()[row];
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public String getKontact(boolean flag)
	{
		String ret = null;
		if (flag == true)
			ret = res.getString("kontakt_geschlossen");
		else
			ret = res.getString("kontakt_offen");
		return ret;
	}

	@Override
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		// Number, status and LED are read-only because they are fixed labels or come from the live
		// input state.
		if(col != 0 && col != 3 && col !=4)
		{
			return true;
		}
		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		try
		{
			if(column ==1)
				digitalImpuls.setChannelName(row,getString30((String) value));
			else if(column == 2)
			{
				boolean mode = (Boolean)value;
				if(row<4)
					digitalAlert.setMode(row, mode);
				else
					digitalAlert.setModeExtern(row-4, mode);
				fireTableDataChanged(); // mode change affects status and led columns
			}
			else if(column ==5)
				digitalAlert.setHystOn(row,((Integer)value).intValue());
			else if(column ==6)
				digitalAlert.setHystOff(row,((Integer)value).intValue());
			else if(column ==7)
			{
				String s = (String) value;
				digitalAlert.setAlertText(row,getString30(s));
			}
			else if(column ==8)
				digitalImpuls.setLogData(row,((Boolean)value).booleanValue());
			else if(column == 9)
				digitalImpuls.setChannelInfo(row,((Integer)value).intValue());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Null becomes an empty string, and a 35-character text keeps only its first 30 characters.
	 */
	public String getString30(String s)
	{
		String ret =s;
		if(s == null)
			ret ="";
		else if(s.length() > 30)
			ret = s.substring(0,30);
		return ret;
	}

	public int getValue(String s)
	{
		double v = 0.0;
		try
		{
			// Commas become dots, so "1,23" parses to 1.23 and is then truncated to 1; a parse
			// failure returns 0.
			v = Double.parseDouble(s.replace(',', '.')); // . or , per country > like 1,23
		}
		catch (Exception e)
		{
			System.err.println("getValue:" + s);
			e.printStackTrace();
		}
		return (int) v;
	}

	/**
	 * These helpers change only valueList, while the row count still comes from the device.
	 */
	public void removeRow(int row)
	{
		values().remove(row);
		fireTableDataChanged();
	}

	public Object getRow(int row)
	{
		return values().get(row);
	}

	public void swap(int i, int k)
	{
		Collections.swap(valueList, i, k);
	}

}
