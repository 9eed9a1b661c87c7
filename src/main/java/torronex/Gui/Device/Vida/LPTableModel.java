/*
 * A read-only table model over a list of DataRow objects, with nine string columns. Column 0 shows
 * the row time as text from Toolbox.getTimeString, and columns 1 to 8 show the row's values 0 to 7
 * as decimal text. Rows can be added, removed and fetched; edits through the table are ignored.
 */
package torronex.Gui.Device.Vida;

import torronex.DataRow;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class LPTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 6223128098541406188L;
	ArrayList<DataRow> valueList = null;
	String[] columnNames = null;
	Class<?>[] columnTypes = null;

  public LPTableModel(ArrayList<DataRow> valueList)
  {
  	// The list is copied, so later changes to the caller's list do not reach the table.
  	this.valueList=new ArrayList<DataRow> (valueList);
    columnNames = new String[] {"Zeit","K1","K2","K3","K4","K5","K6","K7","K8"};
    columnTypes = new Class[] {String.class,String.class,String.class,String.class,String.class,String.class,String.class,String.class,String.class};
  }
	public ArrayList<DataRow> values()
  {
		if (valueList == null)
       valueList = new ArrayList<DataRow>();
    return valueList;
  }
  public int getRowCount()
  {
    return values().size();
  }
	@Override
  public Class<?> getColumnClass(int c)
  {
    return columnTypes[c];
  }
	public int getColumnCount()
	{
		return columnNames.length;
	}
	public Object getValueAt(int row, int column)
	{
		DataRow r=values().get(row);
		String ret=null;
		switch(column)
		{
			case 0:
				ret = Toolbox.getTimeString(r.getTime());
				break;
			// Column n for n from 1 to 8 reads getDouble(n - 1); for example, column 3 with value
			// 12.5 at index 2 shows "12.5".
			case 1:
				ret = "" + r.getDouble(0);
				break;
			case 2:
				ret = "" + r.getDouble(1);
				break;
			case 3:
				ret = "" + r.getDouble(2);
				break;
			case 4:
				ret = "" + r.getDouble(3);
				break;
			case 5:
				ret = "" + r.getDouble(4);
				break;
			case 6:
				ret = "" + r.getDouble(5);
				break;
			case 7:
				ret = "" + r.getDouble(6);
				break;
			case 8:
				ret = "" + r.getDouble(7);
				break;
		}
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
			return false;
	}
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
  public void swap(int i, int k)
  {
  	// Unlike addRows and removeRow, this fires no table change event.
  	Collections.swap(valueList, i, k);
  }
}
