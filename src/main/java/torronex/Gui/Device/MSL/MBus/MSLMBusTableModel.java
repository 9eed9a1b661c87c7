/*
 * Editable Swing table model over the MBusRow list of one CMBusDefinition, with three columns:
 * channel number, name and active flag. The row list is taken from the definition and edited in
 * place, so name and flag changes made in the table go straight into the definition's rows.
 */
package torronex.Gui.Device.MSL.MBus;

import torronex.Device.Common.MBus.CMBusDefinition;
import torronex.Device.Common.MBus.MBusRow;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class MSLMBusTableModel extends AbstractTableModel
{
    CMBusDefinition mBusDefinition = null;
    ArrayList<MBusRow> valueList = null;
    String [] columnNames  = null;
    Class [] columnTypes = null;
    
	
	public MSLMBusTableModel(CMBusDefinition mBusDefinition)
	{
		this.mBusDefinition = mBusDefinition;
		// This is the definition's own list, so removeRow and swap change the definition too.
		valueList = mBusDefinition.mBusRows();
    	columnNames  = new String[]{"Kanal Nr.","Name","Aktiv"};
    	columnTypes  = new Class[]{Integer.class,String.class,Boolean.class};

	}
    public ArrayList<MBusRow> values()
    {
    	if (valueList==null)
    		valueList= new ArrayList<MBusRow>();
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
		MBusRow r = values().get(row);
		Object ret = null;
		// A column outside 0 to 2 yields null.
		switch(column)
		{
		case 0:	
			ret = r.getChannelNr();
			break;
		case 1:
			ret = r.getName();
			break;
		case 2:	
			ret = r.isActive();
			break;
		}
		return ret;
	}
	public String getColumnName(int column) {
		return columnNames[column];
	}
	public boolean isCellEditable(int row, int col)
	{
		boolean ret = false;
		
		// Columns 1 and 2 can be edited; the channel number in column 0 is read-only.
		if (col > 0)
			ret = true;
		
		return ret;	
	}
	public void setValueAt(Object value, int row, int column) {

		MBusRow r = values().get(row);
		
		switch(column)
		{
		case 1:	
			// The casts rely on getColumnClass: for String and Boolean columns, JTable's default
			// editors return String and Boolean values.
			r.setName((String)value);
			break;
		case 2:
			r.setActive(((Boolean)value).booleanValue());
		}
	}
	public void removeRow(int row) {
		values().remove(row);
		this.fireTableDataChanged();
	}
	public MBusRow getRow(int row) {
		return values().get(row);
	}
	public void swap(int i, int k)
	{
		Collections.swap(valueList,i,k);
	}

}
