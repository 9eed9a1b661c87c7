package torronex.Gui.Device.EABox2.MeterCount;

import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.MeterCount;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Always eight rows, one per meter count. Cells are read straight from the device's MeterCount,
 * not from valueList.
 */
public class MeterCountTableModel extends AbstractTableModel
{

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");

	private static final long serialVersionUID	= -7409215687642915557L;
	ArrayList<Object> 	valueList 			= null;
	String[]			columnNames			= null;
	Class[]				columnTypes			= null;
	EABox2Device		device				= null;
	MeterCount			meterCount			= null;
	
	EABox2MeterCountPanel panel				= null;

	
	

	//Konstruktor
	public MeterCountTableModel(EABox2MeterCountPanel panel, EABox2Device device) 
	{
		super();
		this.panel		= panel;
		this.device		= device;
		// The MeterCount object is fetched once here and is used for all later reads and edits.
		this.meterCount = device.getMeterCount();
		 
		columnNames = new String[4];
		//Klasse (z.B. Boolean) für die autom. Darstellung als Schalter
		columnTypes = new Class[4];

		//Spaltennamen und Klassen
		columnNames[0] = "Nr.";
		columnTypes[0] = String.class;
		columnNames[1] = "Name";
		columnTypes[1] = String.class;
		columnNames[2] = "Wert";
		// Long.class gives the value column a numeric editor, so edited values reach setValueAt as
		// Long.
		columnTypes[2] = Long.class;
		columnNames[3] = "Einheit";
		columnTypes[3] = String.class;
		
	}

	
	
	
	//Liste mit den Daten der Tabelle
	public ArrayList<Object> values()
	{
		if(valueList == null)valueList = new ArrayList<Object>();
		return valueList;
	}

	
	//Anzahl Zeilen
	public int getRowCount()
	{
		// The row count is fixed at 8. Name and unit arrays need at least 8 entries, otherwise the
		// cell shows empty after a caught exception.
		return 8;
	}

	
	//Klassennamen für die autom. Darstellung als Schalter
	public Class getColumnClass(int c)
	{
		return columnTypes[c];
	}

	
	//Spaltencount
	public int getColumnCount()
	{
		return columnNames.length;
	}

	
	//Objekt an einer bestimmten Stelle auslesen
	public Object getValueAt(int row, int column)
	{
		Object ret = null;
		try
		{
			if(column == 0)
			{
				// Row numbers start at 1, so row 0 shows "1".
				ret = "" + (row+1);
			}else if(column == 1)
			{
				ret = meterCount.getChannelName()[row];
			}else if(column == 2)
			{
				ret = meterCount.getValue(row);
			}else if(column == 3)
			{
				ret = meterCount.getUnit()[row];
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}	
		return ret;
	}

	//Spaltennamen
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	
	//Zelle veränderbar? Nur der Wert ist veränderbar
	public boolean isCellEditable(int row, int col)
	{
		if(col == 2) return true;
		return false;
	}

	
	//Objekt an einer bestimmten Stelle speichern
	public void setValueAt(Object value, int row, int column)
	{
		try
		{
			if(column == 2)
			{
				// A value that is not a Long throws ClassCastException, which is caught.
				// meterCountChanged is then not called and writing stays disabled.
				Long v = (Long)value;
				meterCount.setValue(row, v);
				panel.meterCountChanged();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	

	//Zeile löschen
	public void removeRow(int row)
	{
		values().remove(row);
		fireTableDataChanged();
	}

	
	//Rückgabe des Objektes der Zeile
	public Object getRow(int row)
	{
		return values().get(row);
	}

}
