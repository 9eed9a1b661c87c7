/*
 * Exposes the device's analog input configuration as a ten-column table with one row per analog
 * channel. getValueAt reads the arrays of the device's AnalogInput and divides raw integers by
 * each channel's factor for display. setValueAt writes edits straight back into the same
 * AnalogInput; a type change also sets the factor and unit and refreshes the whole table. Channel
 * data is not cached in this model.
 */
package torronex.Gui.Device.MSL3.Analog;

import torronex.Device.MSL3.AnalogInput;
import torronex.Device.MSL3.MSL3Device;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Tools.FOFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class AnalogTableModel  extends AbstractTableModel  {
	static ResourceBundle res = MSL3InputPanel.res;
	private static final long serialVersionUID = -7409215687642915557L;
	ArrayList<Object> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;	

	MSL3Device device = null;
	AnalogInput analogInput = null;
	int analogCount = 0;

	public AnalogTableModel(MSL3Device device) {
		this.device = device;
		// The AnalogInput is fetched once here, so every later read and edit goes to this object.
		this.analogInput = device.getAnalogInput(); 
	
		// Column indexes fixed here are used by number in getValueAt, setValueAt, isCellEditable
		// and AnalogTable's column setup.
		int columnCount = 10;
		this.columnNames = new String[columnCount];
		this.columnTypes = new Class[columnCount];
		int i=0;
		columnNames[i] = res.getString("nr_"); 
		columnTypes[i++] = String.class; //0
		columnNames[i] = "Name"; 
		columnTypes[i++] = String.class; //1
		columnNames[i] = res.getString("typ");
		columnTypes[i++] = Integer.class; //2
		columnNames[i] = res.getString("wert");
		columnTypes[i++] = String.class;  //3
		columnNames[i] = res.getString("einheit"); 
		columnTypes[i++] = String.class;  //4
		columnNames[i] = res.getString("grenzwert_unten");
		columnTypes[i++] = String.class;  //5
		columnNames[i] = res.getString("grenzwert_oben");
		columnTypes[i++] = String.class;  //6
		columnNames[i] = res.getString("alarm_verzoegerung"); 
		columnTypes[i++] = Integer.class; //7
		columnNames[i] = res.getString("alarmtext"); 
		columnTypes[i++] = String.class;  //8
		columnNames[i] = res.getString("loggen");
		columnTypes[i++] = Boolean.class;  //9		
	}

	public ArrayList<Object> values() {
		if (valueList == null)
			valueList = new ArrayList<Object>();
		return valueList;
	}

	public int getRowCount() {
		// The row count comes from the device rather than from valueList.
		return device.getAnalogCount();
	}

	public Class getColumnClass(int c) {
		return columnTypes[c];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public Object getValueAt(int row, int column) {
		Object ret = null;
		double factor = analogInput.getFactor()[row];
		int digit = 0;
		// A factor of 0 is treated as 1 to avoid dividing by zero, and any factor other than 1
		// shows two decimals; raw 2345 with factor 1000 becomes 2.345, formatted with 2 digits.
		if(factor == 0)
			factor = 1;
		if(factor != 1)
			digit = 2;
		try {
			if (column == 0){
				// Rows 0 to 3 are internal inputs; later rows are external and numbered again from
				// 1, so row 0 is "Int. 1" and row 4 is "Ext. 1".
				if(row < 4)
					ret = "Int. "+(row+1);
				else {
					ret = "Ext. "+(row-3);
				}				
			}
			if (column == 1){
				String s = analogInput.getChannelName()[row];
				// A null or empty name is replaced on the device by a default, so reading this
				// cell can change the data; row 2 gets "Analog 3".
				if(s == null || s.length() == 0){
					analogInput.setChannelName(row, "Analog "+(row+1));
				}
				ret = analogInput.getChannelName()[row];
			}
			else if (column == 2){
				ret = analogInput.getType()[row];
			}
			else if (column == 3){					
				double value = (double)device.getAnalogValue()[row]/factor;
				ret = FOFormat.formatNumber(value, digit);
			}
			else if (column == 4){
				ret = analogInput.getUnit()[row];
			} else if (column == 5){
				double limMin = (double)analogInput.getLimesMin()[row]/factor;
				ret = FOFormat.formatNumber(limMin, digit);
			} else if (column == 6){
				double limMax = (double)analogInput.getLimesMax()[row]/factor;
				ret = FOFormat.formatNumber(limMax, digit);
			} else if (column == 7){
				ret = analogInput.getAlertDelay()[row];
			} else if (column == 8){
				ret = analogInput.getAlertText()[row];
			} else if(column == 9){
				ret = analogInput.getLogData()[row];
			}		
		} catch (Exception e) {
			// Any failure, such as a row past an array's end, is printed and the cell shows null.
			e.printStackTrace();
		}
		return ret;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	public boolean isCellEditable(int row, int col) {
		// Number, current value and unit are read-only; the unit follows from the chosen type.
		if ( col == 0 || col == 3 || col == 4) {
			return false;
		} else {
			return true;
		}
	}
	
	public void setValueAt(Object value, int row, int column) {
		try {
			if (column == 1){				
				analogInput.setChannelName(row, getString30((String)value));
			}			
			else if (column == 2){
				int type = ((Integer)value).intValue();
				analogInput.setType(row, type);
				int factor=1;
				String unit="";
				// Each type code fixes the factor and unit. Type 3 gives factor 100 and °C, so a
				// raw 2150 reads 21.50. A code not listed keeps factor 1 and an empty unit.
				switch(type){
					case 0: factor = 1; 			unit = ""; break;
					case 1: factor = 1000; 			unit = "V"; break;
					case 2: factor = 1000; 			unit = "mA"; break;
					case 3: factor = 100;  			unit = "°C"; break;
					case 4: factor = 1;   			unit = "%"; break;
					case 5: factor = 1;   			unit = "%"; break;					
					case 6: factor = 1;   			unit = "%"; break;
					case 20: factor = 10;   		unit = "°C"; break;
					case 21: factor = 1;   			unit = "%"; break;
					case 30: factor = 100;  		unit = "°C"; break;
				}					
				analogInput.setFactor(row, factor);
				analogInput.setUnit(row, unit);
				// The whole table is refreshed because the value and limit columns of this row
				// depend on the new factor.
				this.fireTableDataChanged();
			} else if (column == 5){
				// Limits are parsed from the displayed text and passed to the Cal setters as
				// entered.
				analogInput.setLimesMinCal(row, getValue((String)value));
			} else if (column == 6){
				analogInput.setLimesMaxCal(row, getValue((String)value));
			} else if (column == 7){
				analogInput.setAlertDelay(row, (Integer)value);
			} else if (column == 8){
				analogInput.setAlertText(row, getString30((String)value));
			} else if (column == 9){
				analogInput.setLogData(row,(Boolean)value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cuts text to at most 30 characters and turns null into ""; a 35-character name keeps its
	 * first 30.
	 */
	public String getString30(String s){
		String ret = s;
		if (s == null)
			ret = "";
		else if (s.length() > 30) {
			ret = s.substring(0, 30);
		}
		return ret;
	}	
	
	/**
	 * Accepts a comma as the decimal separator, so "12,5" gives 12.5; null or unparsable text is
	 * reported on stderr and yields 0.0.
	 */
	public double getValue(String s){
		double v=0.0;
		try{
			v = Double.parseDouble(s.replace(',','.'));
		}catch(Exception e){
			System.err.println("getValue:"+s);
			e.printStackTrace();
		}
		return v;
	}
	
	/**
	 * These helpers work on valueList, not on the device arrays behind getValueAt.
	 */
	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public Object getRow(int row) {
		return values().get(row);
	}


	public void swap(int i, int k) {
		Collections.swap(valueList, i, k);
	}
}
