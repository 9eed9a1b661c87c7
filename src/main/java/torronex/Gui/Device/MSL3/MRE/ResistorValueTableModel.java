/*
 * Two-column integer model over the resistor values of the device's resistor: temperature, which
 * is read-only, and resistance, which is editable. It is backed by the list from resistorValues().
 * addRows and removeRow change that list and fire a full refresh.
 */
package torronex.Gui.Device.MSL3.MRE;

import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.ResistorValue;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResistorValueTableModel extends AbstractTableModel{
	public static final int TYPE_MOMENTAN = 4;
	private static final long serialVersionUID = 7403694413044354499L;
	ArrayList<ResistorValue> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null; 
	MSL3Device device = null;
	int channelCount = 0; 

	public ResistorValueTableModel(MSL3Device device){
		valueList=device.getResistor().resistorValues();
		this.device=device;
		columnNames = new String[2];
		columnTypes = new Class[2];
		columnNames[0] ="Temperatur";
		columnTypes[0] = Integer.class;
		columnNames[1] ="Widerstand";
		columnTypes[1] = Integer.class;
	}
	

	/**
	 * If the device gave null, a new empty list is created and kept, so rows added later live only
	 * in this model, not in the device.
	 */
	public ArrayList<ResistorValue> values(){
		if(valueList==null)
			valueList = new ArrayList<ResistorValue>();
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
	 * Column 0 yields the temperature; any other column yields the resistance.
	 */
	public Object getValueAt(int row, int col) {
		ResistorValue r =values().get(row);
		Integer ret = null;
		if(col==0){
			ret = r.getTemperature();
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
		if(col==0) 
			return false;
		 return true;
	}

	

	
	/**
	 * Only the resistance in column 1 is stored, and the value must be an Integer, or the cast
	 * throws ClassCastException.
	 */
	public void setValueAt(Object value, int row, int col) {
		ResistorValue p = values().get(row);
		if(col==1){
			p.setResistance((Integer) value);
		}

		
	}
	

	
	/**
	 * Appends after the existing rows and refreshes the whole table.
	 */
	public void addRows(ArrayList<ResistorValue> list){
		values().addAll(list);
		fireTableDataChanged();
	}
	
	public void removeRow(int row){
		values().remove(row);
		fireTableDataChanged();
	}
	
	
	public ResistorValue getRow(int row){
		return values().get(row);
	}
	
	}
