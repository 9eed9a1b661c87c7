/*
 * Read-only Swing table model that shows a list of CMBusType entries in two string columns, name
 * and description. The list passed in is held by reference, so removing a row also removes that
 * entry from the caller's list. SelectMBusTypeDialog reads the chosen entry back through getRow.
 */
package torronex.Gui.Device.MSL.MBus;

import torronex.Device.Common.MBus.CMBusType;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class MBusTypeTableModel extends AbstractTableModel
{
    ArrayList <CMBusType> valueList = null;
    String [] columnNames  = null;
    Class [] columnTypes = null;
    
	
	public MBusTypeTableModel(ArrayList<CMBusType>valueList)
	{
		this.valueList = valueList;
    	columnTypes  = new Class[2];
        columnNames = new String[2];
        
        columnNames[0]="Name";
        columnNames[1]="Beschreibung";
        
        columnTypes[0] = java.lang.String.class;
        columnTypes[1] = java.lang.String.class;

	}
    public ArrayList <CMBusType> values()
    {
    	// A null list is replaced by an empty one on first access, so the row count is zero
    	// instead of a failure.
    	if (valueList==null)
    		valueList= new ArrayList<CMBusType>();
    	return valueList;
    }
	public int getRowCount() {
		return values().size();	
	}
	public Class getColumnClass(int c) {
	    return columnTypes[c];
	}	
	public int getColumnCount() {
		return columnNames.length;
	}
	public Object getValueAt(int row, int column) {
		CMBusType r = values().get(row);
		String ret = null;
		switch(column)
		{
		case 0:	
			ret = r.getName();
			break;
		// Any column other than 0 shows the description; with two columns, that is column 1.
		default:
			ret = r.getDescription();
			break;
		}
		return ret;
	}
	public String getColumnName(int column) {
		return columnNames[column];
	}
	public boolean isCellEditable(int row, int col)
	{
		return false;	
	}
	public void setValueAt(Object value, int row, int col) {

	}
	public void removeRow(int row) {
		values().remove(row);
		// Tells listening tables that all data changed, so they repaint with the shorter list.
		this.fireTableDataChanged();
	}
	public CMBusType getRow(int row) {
		return values().get(row);
	}
	public void swap(int i, int k)
	{
		// No change event is fired here, so an attached table does not repaint from this call.
		Collections.swap(valueList,i,k);
	}

}
