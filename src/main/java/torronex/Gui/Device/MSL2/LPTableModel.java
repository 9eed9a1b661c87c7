/*
 * Read-only table model that shows a private copy of DataRow values, one row each, with a time
 * column followed by one column per channel in the MSL2 device configuration. The constructor
 * builds the column names and types once from the device, and getValueAt formats each cell as a
 * string. addRows and removeRow change the copy and fire a full data-changed event.
 */
package torronex.Gui.Device.MSL2;

import torronex.DataRow;
import torronex.Device.MSL2.ChannelDesc;
import torronex.Device.MSL2.MSL2Device;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel fuer die LPTable
 */
public class LPTableModel extends AbstractTableModel{

	private static final long serialVersionUID = 7403694413044354499L;
	
	ArrayList<DataRow> valueList = null;
    String[] columnNames = null;
    Class [] columnTypes = null;
    MSL2Device device = null;
    int channelCount = 0; 

    public LPTableModel(MSL2Device device, ArrayList<DataRow>values){
        // Because the list is copied, later changes to the caller's list do not show here, and
        // rows added or removed here do not reach the caller.
        valueList = new ArrayList<DataRow>(values);
        this.device = device;
        channelCount = device.getMSL2Config().getChannelCount();
        // One extra slot holds the time column, so 4 channels give arrays of 5 entries, indexes 0
        // to 4.
        columnNames = new String[channelCount + 1];
        columnTypes = new Class[channelCount + 1];
        columnNames[0] = "Zeit";
        for (int i = 1; i <= channelCount; i++){
            columnNames[i] = "K" + i;
        }
        for (int i = 0; i <= channelCount; i++){
            columnTypes[i] = String.class;
        }

        // Channel descriptions overwrite the default K names in order from column 1, so 4 channels
        // with 2 descriptions give the names Zeit, first name, second name, K3, K4.
        int i = 1;
        for (ChannelDesc c : device.channelDesciptions()){
            columnNames[i] = c.getName();
            i++;
        }

    }

    public ArrayList<DataRow>values(){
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
        String ret = null;
        switch (column){
            case 0: ret= Toolbox.getTimeString(r.getTime()); break;
            // Column n shows channel value n - 1, so column 3 shows getDouble(2).
            case 1: ret= "" + r.getDouble(0); break;
            case 2: ret= "" + r.getDouble(1); break;
            case 3: ret= "" + r.getDouble(2); break;
            case 4: ret= "" + r.getDouble(3); break;
            case 5: ret= "" + r.getDouble(4); break;
            case 6: ret= "" + r.getDouble(5); break;
            case 7: ret= "" + r.getDouble(6); break;
            case 8: ret= "" + r.getDouble(7); break;            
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

    public void addRows(ArrayList<DataRow> list){
        values().addAll(list);
        fireTableDataChanged();
    }

    public void removeRow(int row){
        values().remove(row);
        fireTableDataChanged();
    }

    public DataRow getRow(int row){
        return values().get(row);
    }

    public void swap(int i, int k){
        // The swap fires no table event, so the view shows the new order only after a repaint or a
        // later change event.
        Collections.swap(valueList, i, k);
    }
}
