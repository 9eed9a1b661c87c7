/*
 * Read-only table model that shows one event per row: a formatted time, eleven relay flags, two
 * inputs, a power-on flag and two reserve flags. Rows live in a private copy of the given list.
 * addRows and removeRow change that copy and fire a full refresh, while swap reorders it without
 * notifying listeners. Column names and types are parallel arrays of 17 entries, indexed by
 * column.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.SV9.EventData;
import torronex.Device.SV9.SV9Device;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class EventTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -7409205687642915557L;
	
    ArrayList<EventData> valueList =null;
	String[] columnNames =null;
	Class[] columnTypes = null;
	
	SV9Device device=null;
		

	public EventTableModel(SV9Device device,  ArrayList<EventData>  valueList) {
		// Copying means later row changes never alter the caller's list.
		this.valueList = new ArrayList<EventData>(valueList);
		this.device = device;
		
		columnNames = new String[] {	    		
	    		"Zeit",
	    		"P1",
	    		"P2",
	    		"P3",
	    		"P4",
	    		"P5",
	    		"P6",
	    		"P7",
	    		"P8",
	    		"P9",
	    		"R1",
	    		"R2",
	    		"E1",
	    		"E2",
	    		"Pon",
	    		"RS1",
	    		"RS2"
	    		};
		
		// Column 0 is text and the other 16 are Boolean, which JTable draws as check boxes by
		// default. Keep this array the same length as columnNames.
		columnTypes = new Class[]{
				String.class,
				Boolean.class, Boolean.class, Boolean.class, Boolean.class,
				Boolean.class,Boolean.class, Boolean.class, Boolean.class, 
				Boolean.class, Boolean.class, Boolean.class, Boolean.class,
				Boolean.class, Boolean.class, Boolean.class, Boolean.class,
		};
	
	}
	/**
	 * Replaces a null list with an empty one on first use, so row calls never see null.
	 */
	public ArrayList<EventData> values() {
		if(valueList ==null) {
			valueList = new  ArrayList<EventData>();
		}
		
		return valueList;
	}
	
	public   int getRowCount() {	
		return  values().size();
	}
	
	public Class getColumnClass(int c) {
		return columnTypes[c];
	}
		
	public  int getColumnCount() { 	
		return columnNames.length;
	}

	/**
	 * Columns 1 to 11 read relay entries 0 to 10, so getRelais must return at least eleven values.
	 * A column outside 0 to 16 yields null.
	 */
	public Object getValueAt(int row, int column) {		
		EventData r  = values().get(row);
		
		Object ret = null;
		switch (column) {
		case 0:
			ret =  Toolbox.getTimeString( r.getTime() );				
			break;
		case 1:
			ret = r.getRelais()[0];	
			break;
		case 2:
			ret = r.getRelais()[1];	
			break;
		case 3:
			ret = r.getRelais()[2];	
			break;
		case 4:
			ret = r.getRelais()[3];	
			break;
		case 5:
			ret = r.getRelais()[4];	
			break;
		case 6:
			ret = r.getRelais()[5];	
			break;
		case 7:
			ret = r.getRelais()[6];	
			break;
		case 8:
			ret = r.getRelais()[7];	
			break;
		case 9:
			ret = r.getRelais()[8];	
			break;
		case 10:
			ret = r.getRelais()[9];	
			break;
		case 11:
			ret = r.getRelais()[10];	
			break;
		case 12:
			ret = r.getInput1();	
			break;
		case 13:
			ret = r.getInput2();	
			break;
		case 14:
			ret = r.getPowerOn();	
			break;
		case 15:
			ret = r.getReserve1();	
			break;
		case 16:
			ret = r.getReserve2();	
			break;
		default:
			break;
		}
		return ret;
	}

	public String getColumnName(int column) { 
		return columnNames[column];
	}


	/**
	 * Every cell is read-only, so the empty setValueAt is never reached through table editing.
	 */
	public boolean isCellEditable(int row, int col) {					
		return false;				
	} 

	
	public void setValueAt(Object value, int row, int col) {		
    }	
	
	 public void addRows(ArrayList<EventData> list){
		 values().addAll( list );
	 	 fireTableDataChanged();
	 }


	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();	
	}

	public EventData getRow(int row) {
		return values().get(row);	
	}

	/**
	 * Swaps in place but fires no event, so the caller must refresh the table before the new order
	 * shows.
	 */
	public void swap(int i, int k) {
		Collections.swap(valueList , i, k);
		
	}
	

}
