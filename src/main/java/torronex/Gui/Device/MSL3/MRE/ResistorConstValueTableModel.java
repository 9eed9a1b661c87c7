/*
 * Two-column integer model over the constant values of the device's resistor: a read-only index
 * and an editable resistance. It is backed by the list from resistorConstValues(). addRows and
 * removeRow change that list and fire a full refresh.
 */
package torronex.Gui.Device.MSL3.MRE;

import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.ResistorConstValue;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResistorConstValueTableModel extends AbstractTableModel{
	public static final int TYPE_MOMENTAN = 4;
	private static final long serialVersionUID = 7403694413044354499L;
	ArrayList<ResistorConstValue> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null; 
	MSL3Device device = null;
	int channelCount = 0; 

	public ResistorConstValueTableModel(MSL3Device device){
		valueList=device.getResistor().resistorConstValues();
		this.device=device;
		columnNames = new String[2];
		columnTypes = new Class[2];
		columnNames[0] ="Index";
		columnTypes[0] = Integer.class;
		columnNames[1] ="Widerstand";
		columnTypes[1] = Integer.class;
	}
	

	/**
	 * If the device gave null, a new empty list is created and kept, so rows added later live only
	 * in this model, not in the device.
	 */
	public ArrayList<ResistorConstValue> values(){
		if(valueList==null)
			valueList = new ArrayList<ResistorConstValue>();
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
	
	/**
	 * Column 0 yields the index; any other column yields the resistance.
	 */
	public Object getValueAt(int row, int col) {
		ResistorConstValue r =values().get(row);
		Integer ret = null;
		if(col==0){
			ret = r.getIndex();
		}
		else{
			ret = r.getResistance();
		}
		
		return ret;
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	public boolean isCellEditable(int row, int col) {
		if(col==0) return false;
		 return true;
	}

	

	
	/**
	 * Only column 1 is stored, and the value must be an Integer, or the cast throws
	 * ClassCastException.
	 */
	public void setValueAt(Object value, int row, int col) {
		ResistorConstValue p = values().get(row);
		if(col==1){
			p.setResistance((Integer) value);
		}

		
	}
	

	
	/**
	 * Appends after the existing rows and refreshes the whole table.
	 */
	public void addRows(ArrayList<ResistorConstValue> list){
		values().addAll(list);
		fireTableDataChanged();
	}
	
	public void removeRow(int row){
		values().remove(row);
		fireTableDataChanged();
	}
	
	
	public ResistorConstValue getRow(int row){
		return values().get(row);
	}
	
	}
