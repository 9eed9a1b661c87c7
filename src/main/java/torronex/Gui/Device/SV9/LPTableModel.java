/*
 * Read-only table model for measurement rows: a time plus five values from each DataRow, all shown
 * as strings. getValueAt prints raw values when Main reports the COMSERVER_DEFAULT type and scaled
 * values otherwise. Rows are a private copy of the given list, changed through addRows and
 * removeRow with a full refresh.
 */
package torronex.Gui.Device.SV9;

import torronex.DataRow;
import torronex.Device.SV9.SV9Device;
import torronex.Main;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class LPTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = 1133492260712952313L;
    ArrayList<DataRow> valueList =null;
	String[] columnNames =null;
	Class[] columnTypes = null;
	
	SV9Device device=null;
		

	public LPTableModel(SV9Device device,  ArrayList<DataRow>  valueList) {
		this.valueList = new ArrayList<DataRow>(valueList);
		this.device = device;
		columnNames = new String[] {	    		
	    		"Zeit",
	    		"Phase 1",
	    		"Phase 2",
	    		"Phase 3",
	    		"Strom",
	    		"Temperatur"
	    		};
		
		columnTypes = new Class[]{
				String.class,
				String.class,String.class, String.class,
				String.class,String.class
				
		};
	
	}
	public ArrayList<DataRow> values() {
		if(valueList ==null) {
			valueList = new  ArrayList<DataRow>();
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

	public Object getValueAt(int row, int column) {		
		DataRow r  = values().get(row);
		String ret = null;
		// In this branch values are printed unscaled, so 23456.0 shows as "23456.0".
		if(Main.getType() == Main.COMSERVER_DEFAULT) {
			switch (column) {
			case 0:
				ret =  Toolbox.getTimeString( r.getTime() );				
				break;
			case 1:
				ret =  ""+r.getDouble(0);    
				break;
			case 2:
				ret =  ""+r.getDouble(1);    
				break;	
			case 3:
				ret =  ""+r.getDouble(2);    
			    break;	
			case 4:
				ret =  ""+r.getDouble(3);   
				break;	
			case 5:
				ret =  ""+r.getDouble(4);    
				break;	
		
			default:
				break;
			}
		} else {
			// Otherwise columns 1 to 4 go through round and column 5 goes through roundT.
			switch (column) {
			case 0:
				ret =  Toolbox.getTimeString( r.getTime() );				
				break;
			case 1:
				ret =  ""+round(r.getDouble(0));    
				break;
			case 2:
				ret =  ""+round(r.getDouble(1));    
				break;	
			case 3:
				ret =  ""+round(r.getDouble(2));    
			    break;	
			case 4:
				ret =  ""+round(r.getDouble(3));   
				break;	
			case 5:
				ret =  ""+roundT(r.getDouble(4));    
				break;	
		
			default:
				break;
			}
		}
		return ret;
	}
	

    /**
     * Divides by 1000 and keeps one decimal, truncating toward zero: 23456 becomes 234.56, then
     * 234, then 23.4, and -23456 gives -23.4.
     */
    public double round(double v) {
        double r = ((int)(v / 100))/10.0;
    	return r;
    }
    /**
     * Divides by 100 and keeps one truncated decimal: 2345 becomes 234.5, then 234, then 23.4.
     */
    public double roundT(double v) {
        double r = ((int)(v / 10))/10.0;
    	return r;
    }

	public String getColumnName(int column) { 
		return columnNames[column];
	}


	public boolean isCellEditable(int row, int col) {					
		return false;				
	} 

	
	public void setValueAt(Object value, int row, int col) {		
    }	
	
	 public void addRows(ArrayList<DataRow> list){
		 values().addAll( list );
	 	 fireTableDataChanged();
	 }


	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();	
	}

	public DataRow getRow(int row) {
		return values().get(row);	
	}

	/**
	 * Reorders in place without firing an event, so the view does not update by itself.
	 */
	public void swap(int i, int k) {
		Collections.swap(valueList , i, k);
		
	}
	

}
