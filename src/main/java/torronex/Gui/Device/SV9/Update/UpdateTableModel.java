/*
 * Read-only two-column model over a copy of the update list: column 0 shows the device name and
 * column 1 the written flag as a Boolean, which JTable draws as a check box by default.
 */
package torronex.Gui.Device.SV9.Update;

import torronex.Device.SV9.SV9Device;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class UpdateTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -7409205687642915557L;
	ArrayList<UpdateData> valueList=null;
	String[] columnNames=null;
	Class[] columnTypes=null;
	SV9Device device=null;
	public UpdateTableModel(ArrayList<UpdateData> valueList) {
		super();
		// addRows, removeRow and swap change only this copy; the UpdateData objects stay shared
		// with UpdateList.
		this.valueList=new ArrayList(valueList);
        device=device;
		this.columnNames = new String[]{
				"Name",
				"Status"};
		this.columnTypes = new Class[]{
				String.class,
				Boolean.class};
		
	}
	
	public ArrayList<UpdateData> values(){
		if (valueList==null) {
			valueList=new ArrayList<UpdateData>();
		}
		return valueList;
	}

	public int getRowCount() {
		return values().size();
	}
	
	public Class getColumnClass(int c) 
	{ 
		return columnTypes[c];
	} 

	public int getColumnCount() {
		return columnNames.length;
	}

	public Object getValueAt(int row, int column) {
	    UpdateData r=values().get(row);
		Object ret = null;
		switch (column)
		{
			// The name is resolved through getDevice each time the cell is read.
			case 0:ret=	r.getDevice().getName();break;
			case 1:ret=	r.isWriteOK();break;
		}
		return ret;
	}

	public String getColumnName(int column) { return columnNames[column]; }

	/**
	 * No cell is editable, so setValueAt is reached only by direct calls, and it acts on column 1
	 * alone.
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object value, int row, int col)
	{
	    UpdateData r=values().get(row);
		switch (col){
			case 1:r.setWriteOK((Boolean)value);break;
		}
	}
	
    public void addRows(ArrayList<UpdateData> list){
        values().addAll(list);
        fireTableDataChanged();
    }
    
    public void removeRow(int row){
        values().remove(row);
        fireTableDataChanged();
    }
    
    public UpdateData getRow(int row){
        return values().get(row);
    }

    /**
     * Fires no change event, so the view shows the new order only after a later refresh.
     */
    public void swap(int i, int k) {
        Collections.swap(valueList,i,k);
    }

}
