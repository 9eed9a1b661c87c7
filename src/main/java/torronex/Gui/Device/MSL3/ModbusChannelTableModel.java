/*
 * A Swing table model over a Modbus device's channel list, with eight fixed columns. getValueAt
 * formats each channel field for display. setValueAt writes edits straight into the channel
 * objects. Before a new unique ID is stored, it is checked against the parent device's channel
 * config and its M-Bus channels. addRows and removeRow change the underlying list and fire a full
 * data change so the table redraws.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.MSL3.MSL3Channel;
import torronex.Device.MSL3.MSL3MBusChannel;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.Device.MSL3.MSL3ModbusChannel;
import torronex.Device.MSL3.MSL3ModbusDevice;
import torronex.Gui.Device.MSL3.ModBus.MSL3ModbusSubPanel;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class ModbusChannelTableModel extends AbstractTableModel {

    static ResourceBundle res = MSL3InputPanel.res;
    private static final long serialVersionUID = -7409215687642915557L;
    /**
     * Holds the list returned by device.modbusChannel(); values() replaces it with an empty list
     * only when that call returned null.
     */
    ArrayList<MSL3ModbusChannel> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;
    MSL3ModbusDevice device = null;
    MSL3ModbusSubPanel panel = null;

    public ModbusChannelTableModel(MSL3ModbusSubPanel panel,MSL3ModbusDevice device){
        super();
        this.panel = panel;
        this.valueList = device.modbusChannel();
        this.device = device;
        // The column order must match the case numbers in getValueAt, setValueAt and
        // isCellEditable. It must also match the indexes ModbusChannelTable uses: 4 for the data
        // type and 6 for the input register.
        columnNames = new String[]{
                res.getString("nr_"),
                "KanalNr",
                res.getString("name"),
                res.getString("adresse"),
                res.getString("datentyp"),
                res.getString("wert"),
                "Input Register",
                "UniqueID"};
        // JTable picks default editors from these classes: Boolean gives a check box for Input
        // Register, and Integer columns hand setValueAt an Integer for its casts.
        columnTypes = new Class[]{
                String.class,
                String.class,
                String.class,
                Integer.class,
                Integer.class,
                String.class,
                Boolean.class,
                Integer.class};
    }

    public ArrayList<MSL3ModbusChannel> values(){
        if(valueList==null){
            valueList= new ArrayList<MSL3ModbusChannel>();
        }
        return valueList;
    }

    public int getRowCount() {
        return values().size();
    }

    public Class getColumnClass(int c){
        return columnTypes[c];
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int row, int column) {
        MSL3ModbusChannel r = values().get(row);
        Object ret = null;
        switch(column){
        case 0:
            // The row number is 1-based; for example, row 0 displays "1".
            ret = ""+(row+1);
            break;
        case 1:
            ret = ""+r.getChannelNr();
            break;
        case 2:
            ret = r.getName();
            break;
        case 3:
            ret = r.getAddress();
            break;
        case 4:
            ret = r.getModbusDataType().getType();
            break;
        // For example, if getValue yields 12.7, type 1 shows "12" because the long cast drops the
        // fraction, while type 16 shows "12.7".
        case 5:
            // integer types (S-DWORD, S-WORD, DWORD_CD_AB, DWORD_AB_CD, WORD) are shown without decimals
            if(r.getModbusDataType().getType()==8 || 
            		r.getModbusDataType().getType()==4 ||
            		r.getModbusDataType().getType()==64 ||
            		r.getModbusDataType().getType()==2 ||
            		r.getModbusDataType().getType()==1)
                ret = ""+(long)r.getValue();
            else
            	ret = ""+r.getValue();
            break;
        case 6:
            ret = r.isInput();
            break;
        case 7:
            ret = r.getUniqueID();
            break;
        }
        return ret;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * The row number, channel number and value columns (0, 1, 5) are read-only.
     */
    public boolean isCellEditable(int row, int col) {
        if (col == 2 || col==3 || col==4 || col==6 || col==7)
            return true;
        else
            return false;
    }

    public void setValueAt(Object value, int row, int col) {
        MSL3ModbusChannel r = values().get(row);
        if(col == 2){
            r.setName((String)value);
        }else if(col == 3){
            r.setAddress((Integer)value);
        }else if(col == 4){
            r.setType((Integer)value);
        }else if(col == 5){
            r.setType((Integer)value);
        }else if(col == 6){
            r.setInput((Boolean)value);
        }else if(col == 7){
        	// Re-entering the channel's current ID is accepted silently, with no uniqueness check
        	// and no dialog.
        	int v = (Integer)value;
        	if(v==r.getUniqueID()){
        		return;
        	}
        	// A rejected ID leaves the channel unchanged and shows the message over the owning
        	// panel.
        	if(check(v)){
        		r.setUniqueID(v);	
        	}else{
        		JOptionPane.showMessageDialog(panel,"Not unique");
        	}
        }
    }

    /**
     * Returns true only when no channel in the device's channel config, and no channel of any of
     * its M-Bus devices, carries ID v.
     */
    public boolean check(int v) {
    	boolean ret = true;    	
    	for(MSL3Channel c:device.getMSL3Device().getChannelConfig().channels()){
    		if(c.getUniqueID()==v){
    			ret = false;
    			break;
    		}
    	}
    	for(MSL3MBusDevice mbus:device.getMSL3Device().getMBusConfig().mBusDevices()){
    		for(MSL3MBusChannel ch:mbus.mBusChannel()){
    			if(ch.getUniqueID()==v){
    				ret = false;
    				break;
    			}
    		}
    		// The inner break only leaves the channel loop, so this line ends the device loop once
    		// a duplicate is found.
    		if(!ret) break;
    	}
		return ret;
	}

    /**
     * Appends the given channels after the existing rows, then fires a full data change so every
     * row is redrawn.
     */
    public void addRows(
            ArrayList<MSL3ModbusChannel> list) {
        this.values().addAll(list);
        this.fireTableDataChanged();
    }

    /**
     * Removes the row by list index; an index outside 0..size-1 throws IndexOutOfBoundsException
     * from ArrayList.
     */
    public void removeRow(int row) {
        this.values().remove(row);
        this.fireTableDataChanged();
    }

    public MSL3ModbusChannel getRow(int row) {
        return this.values().get(row);
    }

}
