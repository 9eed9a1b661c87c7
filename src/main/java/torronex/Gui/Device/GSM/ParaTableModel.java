/*
 * Table model over a list of ParaData rows with an ID column and a text column, of which only the
 * text column is editable. Each edit through setValueAt records its row in a separate list, which
 * ParaPanel reads back as the rows to write.
 */
package torronex.Gui.Device.GSM;

import torronex.Device.GSM.ParaData;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class ParaTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 9007782538152820859L;
	
	/**
	 * Holds the caller's list reference itself; values() replaces a null list with an empty one
	 * before any row lookup.
	 */
	ArrayList<ParaData>valueList=null;
	
	ArrayList<ParaData>changedList = new ArrayList<ParaData>();
	
	String[] columnNames = null;
	Class[] columnTypes = null;
	
	public ParaTableModel(ArrayList<ParaData>valueList){
		this.valueList = valueList;
		columnNames = new String[] {
			"Index", "Text"};
		
		columnTypes = new Class[]{
			Integer.class, String.class};
	}
	
	public ArrayList<ParaData> values(){

		if (valueList == null)
			valueList = new ArrayList<ParaData>();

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

		ParaData r = values().get(row);
		Object ret = null;
		// Columns are matched one-based, so column 0 yields the ID and column 1 the text; any
		// other index returns null.
		switch (column + 1) {
		case 1:
			ret =  r.getID();
			break;
		case 2:
			ret =  r.getText();
			break;
		}
		return ret;
	}
	
	/**
	 * Row r is matched as case r+1; rows without a case keep the initial value.
	 */
	public String getDescription(int row){
		String ret="";
		switch(row+1){
		case 1: 	ret = "D1"; break;
		case 2:     ret = ""; break;
		case 3:     ret = ""; break;
		case 4:     ret = ""; break;
		case 5:     ret = ""; break;
		case 6:     ret = ""; break;
		case 7:     ret = ""; break;
		case 8:     ret = ""; break;
		case 9:     ret = ""; break;
		case 10:    ret = ""; break;
		case 11:    ret = ""; break;
		case 12:    ret = ""; break;
		case 13:    ret = ""; break;
		case 14:    ret = ""; break;
		case 15:    ret = ""; break;
		case 16:    ret = ""; break;
		}
		return ret;
	}
	
	public ArrayList<ParaData>changedParaData(){
		return changedList;
	}
	
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	public boolean isCellEditable(int row, int col) {
		if (col == 0) {
			return false;
		}
		return true;
	}
	
	public void setValueAt(Object value, int row, int column) {
		ParaData r = values().get(row);
		// The row is recorded before its value changes, and only once, as decided by ParaData's
		// equals.
		if(!changedList.contains(r)){
			changedList.add(r);
		}
		switch (column + 1) {
		case 1:
			r.setId((Integer) value);
			break;

		case 2:
			r.setText((String) value);
		}
	}

	public void removeRow(int row) {

		values().remove(row);
		fireTableDataChanged();
	}

	public ParaData getRow(int row) {

		return values().get(row);
	}

	public void swap(int i, int k) {

		Collections.swap(valueList, i, k);
	}
}
