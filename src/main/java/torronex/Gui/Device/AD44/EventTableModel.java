/*
 * A read-only table model for the AD44 event log. Each row is one AD44Data entry, with columns for
 * the time, the event text of each of the four channels and the device event text. The channel
 * headers are copied from the analog channel names at construction, so renaming a channel later
 * does not change them.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Data;
import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class EventTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 7413694413044354499L;
	ArrayList<AD44Data> valueList = null;
  String[] columnNames = null;
  Class[] columnTypes = null;
  AD44Device device = null;
  int channelCount =0;

  public EventTableModel(AD44Device ff){
  	super();
  	// Holds the list returned by ad44Data(), and addRows, removeRow and swap change that same list
  	// object.
  	valueList = ff.ad44Data();
  	device = ff;
  	channelCount = 4;

  	columnNames = new String[channelCount+2];
  	columnTypes = new Class[channelCount+2];

  	columnNames[0] ="Zeit";

		AnalogInput analogValue = device.getAnalogInput();

		for(int i=0;i<channelCount;i++){
	  	columnNames[i+1] = analogValue.getChannelName()[i];
		}

  	columnNames[channelCount+1] = "Ger\u00e4t";

  	// Types 0 to channelCount are set in the loop and the last column right after it, so all six
  	// columns are String.
  	for(int i=0;i<=channelCount;i++){
  		columnTypes[i] = String.class;
  	}
  	columnTypes[channelCount+1] = String.class;
  }

  public ArrayList<AD44Data> values() {
    if (valueList == null) {
      valueList = new ArrayList<AD44Data>();
    }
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
   * Columns 1 to 4 map to channel column - 1, so column 3 shows channel 2. Column 5 shows the
   * device event text. An exception there yields "Error", but the time column has no such guard.
   */
  public Object getValueAt(int row, int column) {
  	AD44Data r = values().get(row);
    String ret = null;

    if(column==0){//Zeit
    	ret = Toolbox.getTimeString(r.getTime());
    }else{
    	try{
	    	if(column<=channelCount){
	    		ret= r.getChannelEventText(column-1);
	    	}else{
	    		ret = r.getDeviceEventText();
	    	}
    	}catch(Exception e){
    		ret = "Error";
    	}
    }

    return ret;
  }

  public String getColumnName(int column) {
    return columnNames[column];
  }

  public boolean isCellEditable(int row, int col) {
  	return false;
  }

  public void setValueAt(Object value, int row, int col) {

  }

  /**
   * Appends at the end, keeping existing order, then refreshes the whole table.
   */
  public void addRows(ArrayList<AD44Data> list){
  	values().addAll(list);
  	this.fireTableDataChanged();
  }

  public void removeRow(int row){
  	values().remove(row);
  	this.fireTableDataChanged();
  }

  public AD44Data getRow(int row){
  	return values().get(row);
  }

	/**
	 * Fires no table event, so the view shows the new order only after a later change
	 * notification.
	 */
	public void swap(int i,int k){
		Collections.swap(valueList, i, k);
	}
}
