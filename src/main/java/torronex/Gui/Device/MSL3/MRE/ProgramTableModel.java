/*
 * Table model over the device's ProgramRow list with three text columns: a 1-based row number, the
 * time as dd.MM.yyyy HH:mm, and the temperature with a decimal comma. Edits are parsed back and
 * set on the row objects, and removals act on the list returned by device.programRows().
 */
package torronex.Gui.Device.MSL3.MRE;

import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.ProgramRow;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ProgramTableModel extends AbstractTableModel{
	private static final long serialVersionUID = 412073787571399222L;
	ArrayList<ProgramRow> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null; 
	MSL3Device device = null;
	
	public ProgramTableModel(MSL3Device device){
		this.device=device;
		valueList=device.programRows();
		columnNames = new String[]{"Nr.","Zeit","Temperatur"};
		columnTypes = new Class[]{String.class,String.class,String.class};
	}
	
	public ArrayList<ProgramRow> values(){
		if(valueList==null)
			valueList = device.programRows();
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
	
	public Object getValueAt(int row, int col) {
		
		ProgramRow r =values().get(row);
		Object ret = "";

		switch(col){
			// The number is the display position, not a stored field, so rows renumber after a
			// removal.
			case 0: ret = ""+(row+1);break;
			case 1: ret = Toolbox.getTimeString("dd.MM.yyyy HH:mm", r.getTime());break;//Uhrzeit
			// The double's text form gets a comma instead of a dot, so 21.5 shows as "21,5".
			case 2: ret = (""+r.getTemperature()).replace('.', ',');break;
		}
		return ret;
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	/**
	 * Column 0, the row number, is read-only; time and temperature are editable.
	 */
	public boolean isCellEditable(int row, int col) {
		if(col<1) 
			return false;
		 return true;
	}
	
	
	public void setValueAt(Object value, int row, int col) {
		ProgramRow r = values().get(row);
		
		
		
		if(col==1){
			String v = (String)value;
			long d = Toolbox.getUTCCheck(v,"dd.MM.yyyy HH:mm");
			// A parse result of 0 leaves the row's time unchanged, so unreadable text has no
			// effect.
			if(d!=0){
				r.setTime(d);	
			}
		}
		
		
		if(col==2){
			String v = (String)value;
			// The comma goes back to a dot so "21,5" parses to 21.5; text that isn't a number
			// makes parseDouble throw NumberFormatException out of this method.
			v=v.replace(',', '.');
			r.setTemperature(Double.parseDouble(v));
		}

		
	}
	
	

	public void removeRow(int row){
		values().remove(row);
		// A full refresh also renumbers column 0 for the rows after the removed one.
		fireTableDataChanged();
	}
	
	
	public ProgramRow getRow(int row){
		return values().get(row);
	}
}
