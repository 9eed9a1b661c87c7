/*
 * Read-only table model that shows a list of DataRow entries in four text columns: the row time,
 * its first value as impulses, that value multiplied by factor as power, and the same max on every
 * row. The constructor copies the given list, so the caller's later changes to its own list do not
 * show here and new rows must come in through addRows. addRows and removeRow each fire a full
 * data-changed event so the table redraws.
 */
package torronex.Gui.Device.OptoLog;

import torronex.DataRow;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class DayPeriodTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = -4210682431527779899L;
	ArrayList<DataRow> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;
	/**
	 * Scales the impulse value for column 2, so 12 impulses with factor 0.5 are shown as the
	 * formatted 6.
	 */
	double factor = 0;	
	double max = 0;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");

	public DayPeriodTableModel(ArrayList<DataRow> valueList, double factor, double max)
	{
		super();	
		this.valueList = new ArrayList<DataRow>(valueList);		
		this.factor = factor;
		this.max = max;
		columnNames = new String[]{res.getString("zeit"), "K1 "+res.getString("impulse"),
									"K1 "+res.getString("leistung"), res.getString("maximum")};
		columnTypes = new Class[]{String.class, String.class, 
									String.class, String.class};
	}	

	public ArrayList<DataRow> values()
	{
		// Recreates an empty list if none exists, so row counting and lookup never hit a null
		// list.
		if(valueList == null)
		{
			valueList = new ArrayList<DataRow>();
		}
		
		return valueList;
	}

	public int getRowCount()
	{
		return values().size();
	}

	public Class getColumnClass(int c)
	{
		return columnTypes[c];
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public Object getValueAt(int row, int column)
	{
		DataRow r = values().get(row);
		String ret = null;		

		// Any column outside 0 to 3 returns null.
		switch(column)
		{
			case 0:
				ret = Toolbox.getTimeString(r.getTime());				
				break;
				
			case 1:
				ret = FOFormat.formatNumber(r.getDouble(0), 1);
				break;
				
			case 2:
				ret = FOFormat.formatNumber(r.getDouble(0)*factor, 1);
				break;
				
			case 3:
				ret = FOFormat.formatNumber(max, 1);
				break;
		}
		return ret;
	}

	public String getColumnName(int column)
	{
		return columnNames[column];
	}
	
	public boolean isCellEditable(int row, int col)
    {
        return false;
    }  
	
	/**
	 * Left empty because isCellEditable rejects every cell.
	 */
	public void setValueAt(Object value, int row, int col)
	{							
	}
		
	public void addRows(ArrayList<DataRow> list)
	{
		values().addAll(list);
		fireTableDataChanged();
	}
	
	public void removeRow(int row)
	{
		values().remove(row);
		fireTableDataChanged();
	}

	public DataRow getRow(int row)
	{
		return values().get(row);
	}
	
	/**
	 * Fires no table event, so the view shows the new order only after a later change notification
	 * or repaint.
	 */
	public void swap(int i, int k)
	{
		Collections.swap(valueList, i, k);
	}
}
