/*
 * Read-only table model that lists M-Bus data rows, one DataRow per row, in nine string columns: a
 * running number, time, text, first value, factor and four code fields shown as hex. It holds the
 * caller's list itself, so removeRow and swap change that list, and values() substitutes an empty
 * list when none was given.
 */
package torronex.Gui.Device.MSL2;

import torronex.DataRow;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel fuer die MBusTexte
 */
public class MBusTableModel extends AbstractTableModel{
	
	private static final long serialVersionUID = 442073787571399222L;
	
	ArrayList<DataRow> valueList = null;
    String[] columnNames = null;
    Class [] columnTypes = null;

    public MBusTableModel(ArrayList<DataRow>values){
        valueList = values;
        columnNames = new String[] {"Nr.", "Datum","Text", "Wert", "Faktor", "DIF","DIFE","VIF","VIFE"};
        columnTypes = new Class[] {String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class};
    }
    
	/**
	 * Hex-Darstellung in Grossbuchstaben; negative Werte werden als val + 256 ausgegeben.
	 */
	public String h(int val){
		// For example, h(255) gives "FF", h(-1) gives -1 + 256 = 255, which is "FF", and h(-5)
		// gives 251, which is "FB".
		if (val >= 0){
			return Integer.toHexString(val).toUpperCase();
		} else {
			val = val + 256;
			return Integer.toHexString(val).toUpperCase();
		}
	}

    public ArrayList<DataRow> values(){
        if (valueList == null){
            valueList = new ArrayList<DataRow>();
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
        DataRow r = values().get(row);
        String ret = "";
        switch(column){
            // The number comes from the row position and is not stored, so row 0 shows 1, and
            // after swap or removeRow the numbers follow the new order.
            case 0: ret= "" + (row + 1); break;
            case 1: ret= "" +Toolbox.getTimeString(r.getTime());break;
            case 2: ret= "" +r.getText();break;
            case 3: ret= "" +r.getDouble(0);break;
            case 4: ret= "" +r.getFactor();break;
			// DIF, DIFE, VIF and VIFE all go through h, so negative byte values show as unsigned
			// hex, and values below 16 show a single digit, for example 10 becomes A.
			case 5: ret= h(r.getDIF());break;
			case 6: ret= h(r.getDIFE());break;
			case 7: ret= h(r.getVIF());break;
			case 8: ret= h(r.getVIFE());break;
        }
        return ret;
    }
    @Override
	public String getColumnName(int column) {
        return columnNames[column];
    }
    @Override
	public boolean isCellEditable(int row, int col) {
        return false;
    }
    @Override
	public void setValueAt(Object value, int row, int col) {

    }

    public void removeRow(int row){
        values().remove(row);
        fireTableDataChanged();
    }

    public DataRow getRow(int row){
        return values().get(row);
    }

    public void swap(int i, int k){
        Collections.swap(valueList, i, k);
    }
}
