/*
 * Read-only Swing table model over a list of DataRow objects, with one time column and eight
 * channel columns K1 to K8. Each cell is turned into a string only when it is asked for, and
 * addRows and removeRow notify the table through fireTableDataChanged.
 */
package torronex.Gui.Device.EABox;

import torronex.DataRow;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("all")
public class LPTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -7832651481499754373L;
	ArrayList<DataRow> valueList=null;
	String[] columnNames = null;
	Class[] columnTypes=null;
	
	public LPTableModel(ArrayList<DataRow> valueList)
	{
		// The list is copied, so later changes to the caller's list do not reach the table; a null
		// argument makes the ArrayList constructor throw NullPointerException.
		this.valueList=new ArrayList<DataRow>(valueList);
		columnNames = new String[]{"Zeit","K1","K2","K3","K4","K5","K6","K7","K8"};
    	columnTypes = new Class[]{String.class,String.class,String.class,String.class,String.class,String.class,String.class,String.class,String.class};
	}
	
	public ArrayList<DataRow> values()
	{
		// Creates an empty list when the field is null, so methods that go through values() never
		// see null.
		if(valueList==null)
    	{
    		valueList= new ArrayList<DataRow>();
    	}
    	return valueList;
	}

	/**
	 * getRowCount
	 *
	 * @return int
	 */
	public int getRowCount() {
		return values().size();
	}
	        /**
         * get the preferred columnClass
         */
        public Class getColumnClass(int c)
        {
            // Every column is declared as String, matching the strings that getValueAt returns.
            return columnTypes[c];
        }

	/**
	 * getColumnCount
	 *
	 * @return int
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * getValueAt
	 *
	 * @param row int
	 * @param column int
	 * @return Object
	 */
	public Object getValueAt(int row, int column) {
		DataRow r = values().get(row);
		String ret=null;
		// Column 0 shows the formatted row time, and columns 1 to 8 show channel values 0 to 7;
		// for example, column 3 returns r.getDouble(2) as a string. Any other column index leaves
		// ret null.
		switch(column)
		{
			case 0: 
				ret= Toolbox.getTimeString(r.getTime());
				break;
			case 1: 
				ret= r.getDouble(0)+"";
				break;
			case 2: 
				ret= r.getDouble(1)+"";
				break;
			case 3: 
				ret= r.getDouble(2)+"";
				break;
			case 4: 
				ret= r.getDouble(3)+"";
				break;
			case 5: 
				ret= r.getDouble(4)+"";
				break;
			case 6: 
				ret= r.getDouble(5)+"";
				break;
			case 7: 
				ret= r.getDouble(6)+"";
				break;
			case 8: 
				ret= r.getDouble(7)+"";
				break;
		}
		return ret;
	}
	

	/**
	 * getColumnName
	 *
	 * @param column int
	 * @return String
	 */
	public String getColumnName(int column)
        {
        	return columnNames[column];
        }

	/**
	 * isCellEditable
	 *
	 * @param row int
	 * @param col int
	 * @return boolean
	 */
	public boolean isCellEditable(int row, int col) {
		// No cell can be edited, so the empty setValueAt below is never reached through editing.
		return false;

	}

	/**
	 * setValueAt
	 *
	 * @param value Object
	 * @param row int
	 * @param col int
	 */
	public void setValueAt(Object value, int row, int col) {

	}

	public void addRows(ArrayList<DataRow> list)
	{
		values().addAll(list);
		 fireTableDataChanged();
	}
	
	
	public void removeRow(int row)
	{
		// Removes the row at that index; an index outside the list throws
		// IndexOutOfBoundsException.
		values().remove(row);
		fireTableDataChanged();
	}
	
	public DataRow getRow(int row)
	{
		return values().get(row);
	}
	
	public void swap(int i,int k)
	{
        // Swaps two rows in place without firing a table change event.
        Collections.swap(valueList, i, k);
	}

}
