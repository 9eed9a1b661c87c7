/*
 * Table model that shows a list of ZEMData rows as time, value and type columns and is read-only
 * to the table. The constructor copies the given list, so later changes to the caller's list do
 * not show; rows added or removed through addRows and removeRow notify listeners with a full data
 * change.
 */
package torronex.Gui.Device.ZEM;

import torronex.Device.ZEM.ZEMData;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class LPTableModel extends AbstractTableModel
{

	private static final long serialVersionUID = 6223128098541406188L;

	ArrayList<ZEMData> valueList = null;

	String[] columnNames = null;

	Class[] columnTypes = null;

	/**
	 * A null list fails here, because the ArrayList copy constructor needs a collection.
	 */
	public LPTableModel(ArrayList<ZEMData> valueList)
	{
		this.valueList = new ArrayList<ZEMData>(valueList);
		columnNames = new String[3];
		columnNames[0] = "Zeit";
		columnNames[1] = "Wert";
		columnNames[2] = "Typ";

		columnTypes = new Class[3];
		columnTypes[0] = String.class;
		columnTypes[1] = String.class;
		columnTypes[2] = Integer.class;
	}

	/**
	 * Creates an empty list if none is set, so the row count is 0 rather than failing.
	 */
	public ArrayList<ZEMData> values()
	{
		if (valueList == null)
			valueList = new ArrayList<ZEMData>();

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

	/**
	 * Column 0 shows the time through Toolbox.getTimeString, columns 1 and 2 the value and type as
	 * text; any other column index gives null.
	 */
	public Object getValueAt(int row, int column)
	{
		ZEMData r = values().get(row);
		String ret = null;
		switch (column)
		{
		case 0:
			ret = Toolbox.getTimeString(r.getTime());
			break;
		case 1:
			ret = "" + r.getValue();
			break;
		case 2:
			ret = "" + r.getType();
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
	 * Edits are ignored, matching isCellEditable returning false for every cell.
	 */
	public void setValueAt(Object value, int row, int col)
	{
	}

	public void addRows(ArrayList<ZEMData> list)
	{
		values().addAll(list);
		fireTableDataChanged();
	}

	public void removeRow(int row)
	{
		values().remove(row);
		fireTableDataChanged();
	}

	public ZEMData getRow(int row)
	{
		return values().get(row);
	}

	/**
	 * No table event is fired here, unlike addRows and removeRow, so the view does not learn of
	 * the new order.
	 */
	public void swap(int i, int k)
	{
		Collections.swap(valueList, i, k);
	}

}
