package torronex.Gui.Device.MBusCynox;

import torronex.DataRow;
import torronex.Device.MBusCynox.MBusData;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Connect to MBusData via values.
 *
 */
public class MBusTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -5023754012245074287L;

    String[] columnNames;
	Class[] columnTypes;

	ArrayList<DataRow> valueList = null;
	
	static ResourceBundle res = ResourceBundle
	.getBundle("res.Gui.Device.MBus.Res");
	
    public MBusTableModel(MBusData mBusData) {
		super();
		// A null data source gives an empty table instead of failing.
		if (mBusData != null) {
			valueList = mBusData.mBusDataList();
		} else {
			valueList = new ArrayList<DataRow>();
		}
		// Nine columns; columnTypes must keep the same length and order.
		columnNames = new String[] {"Nr.", res.getString("datum"), "Text", res.getString("wert"), res.getString("faktor"), 
				"DIF", "DIFE", "VIF", "VIFE"};
		columnTypes = new Class[] {String.class, String.class, String.class, String.class, String.class,
				String.class, String.class, String.class, String.class};
	}

    /**
     * Hex representation in upper case; negative values are shown as their unsigned byte value.
     */
    public String h(int i){
    	// Examples: 26 gives "1A", -1 gives "FF", and -128 gives "80".
    	if (i >= 0){
    		return Integer.toHexString(i).toUpperCase();
    	} else {
    		i = i & 0xFF;
        	return Integer.toHexString(i).toUpperCase();
    	}
    }
    
    /**
     * Modified getter for stored values. If values was not created before, create a new empty ArrayList
     *
     * @return ArrayList
     */
    public ArrayList<DataRow> values() {
    	// Guarantees callers never see a null list.
    	if (valueList == null) {
    		valueList = new ArrayList<DataRow>();
    	}
    	return valueList;
    }

    /**
     * @return Zeilenanzahl (Laenge der Werte-Liste).
     */
    public int getRowCount() {
        return values().size();
    }
    
    public Class getColumnClass(int c) {
    	return columnTypes[c];
    }

    /**
     * @return Splaltenanzahl
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Liefere Wert der Zelle.
     *
     * @param row int
     * @param column int
     */
    
    public Object getValueAt(int row, int column) {
    	DataRow r = values().get(row);
    	String ret = "";
    	switch(column){
    	case 0:
    		// The row number is the 1-based position in the list, so it shifts after removeRow()
    		// or swap().
    		ret = ""+(row + 1);
    		break;
    	case 1:
    		ret = ""+Toolbox.getTimeString(r.getTime());
    		break;
    	case 2:
    		ret = ""+r.getText();
    		break;
    	case 3:
    		ret = ""+r.getDouble((byte) 0);
    		break;
    	case 4:
    		ret = ""+r.getFactor();
    		break;
    	case 5:
    		ret = h(r.getDIF());
    		break;
    	case 6:
    		ret = h(r.getDIFE());
    		break;
    	case 7:
    		ret = h(r.getVIF());
    		break;
    	case 8:
    		ret = h(r.getVIFE());
    		break;
    	}
    	// A column outside 0 to 8 yields an empty string.
    	return ret;
   }

    /**
     * @return Spaltenname an Stelle col
     *
     * @param col int
     */
    public String getColumnName(int col){
        return columnNames[col];
    }

    public boolean isCellEditable(int row, int col) {
    		return false;
    }
    
    /**
     * Intentionally empty: every cell is read-only.
     */
    public void setValueAt(Object value, int row, int col) {
    }
    
    public void removeRow(int row) {
    	values().remove(row);
    	// A full data change is fired because every later row number changes.
    	this.fireTableDataChanged();
    }
    
    public DataRow getRow(int row) {
    	return values().get(row);
    }

    /**
     * Swap two elements.
     *
     * @param i int
     * @param j int
     */
    public void swap(int i, int j){
    	// Fires no table event; the caller must refresh the view after swapping.
    	Collections.swap(valueList, i, j);
    }
}
