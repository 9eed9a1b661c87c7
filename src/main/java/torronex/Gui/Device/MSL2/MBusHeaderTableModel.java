/*
 * Table model that shows a list of MBusHeader objects, one row per header, in eight string columns
 * from serial number to Rechenwerk number. It holds the caller's list itself, so removeRow and
 * swap change that list directly. values() substitutes an empty list when none was given. The
 * titles for the manufacturer and Rechenwerk number columns come from the MSL2 resource bundle.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.MBus.MBusHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel fuer die MBusHeaderTable
 */
public class MBusHeaderTableModel extends AbstractTableModel{
	
	private static final long serialVersionUID = 843366554962492691L;
	
	ArrayList<MBusHeader> valueList = null;
    String[] columnNames = null;
    Class [] columnTypes = null;

    /**
     * Loaded once when the class initialises; a missing bundle or key makes getBundle or getString
     * throw a MissingResourceException.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");


    public MBusHeaderTableModel(ArrayList<MBusHeader>values){
        valueList = values;
        columnNames = new String[] {"ID", "Adresse", res.getString("hersteller"),"Generation","Medium","AccessMeter", "Status", res.getString("rechenwerksnr")};
        columnTypes = new Class[] {String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class};
    }

    public ArrayList<MBusHeader>values(){
        if (valueList == null){
            valueList = new ArrayList<MBusHeader>();
        }
        return valueList;
    }

    @Override
	public int getRowCount() {
        return values().size();
    }

    @Override
	public Class getColumnClass(int c) {
        return columnTypes[c];
    }
    @Override
	public int getColumnCount() {
        return columnNames.length;
    }
    @Override
	public Object getValueAt(int row, int column) {
        MBusHeader r = values().get(row);
        String ret = "";
        switch (column){
            case 0: ret= "" + r.getSerialNr();break;
            case 1: ret= "" + r.getAddress();break;
            // Manufacturer text and code share one cell, joined by " / ".
            case 2: ret= r.getManufacturerText() + " / " + r.getManufacturer();break;
            case 3: ret= "" + r.getGeneration();break;
            case 4: ret= "" + r.getMedium();break;
            case 5: ret= "" + r.getAccessMeter();break;
            case 6: ret= "" + r.getStatus();break;
            case 7: ret= "" + r.getRechenWerksNr();break;
        }
        return ret;
    }
    @Override
	public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
	public boolean isCellEditable(int row, int col) {
        return true;
    }
    @Override
	public void setValueAt(Object value, int row, int col) {

    }

    public void removeRow(int row){
        // Removes the header from the shared list and fires a full data-changed event, so the
        // table rereads every row.
        values().remove(row);
        fireTableDataChanged();
    }

    public MBusHeader getRow(int row){
        return values().get(row);
    }
    public void swap(int i, int k){
        Collections.swap(valueList, i, k);
    }

}
