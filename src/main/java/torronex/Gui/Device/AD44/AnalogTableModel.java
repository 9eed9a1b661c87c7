/*
 * A read-only table model showing the four analog channels of an AD44 device in six columns:
 * number, name, raw value, calculated value, unit and status. Each cell is read fresh from the
 * AnalogInput fetched at construction, so firing a data change after the input updates shows the
 * new values. valueList, removeRow and getRow work on a separate list that the cells never read.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Tools.FOFormat;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class AnalogTableModel extends AbstractTableModel {
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.AD44.Res");
	private static final long serialVersionUID = -7409215687642915557L;
  ArrayList<Object> valueList = null;
  String[] columnNames = null;
  Class[] columnTypes = null;
  AD44Device device = null;
  AnalogInput analogInput = null;
  int analogCount = 0;

  /**
   * Only column 2 is typed Integer, so the table's default number renderer right-aligns that
   * column. The other five columns are Strings.
   */
  public AnalogTableModel(AD44Device ff){
  	super();
  	device = ff;
  	analogInput = device.getAnalogInput();
  	int columnCount=6;
  	columnNames = new String[columnCount];
  	columnTypes = new Class[columnCount];

  	columnNames[0] ="Nr.";
  	columnTypes[0] = String.class;

  	columnNames[1] ="Name";
  	columnTypes[1] = String.class;

  	columnNames[2] ="Unbewertet";
  	columnTypes[2] = Integer.class;

  	columnNames[3] ="Momentan";
  	columnTypes[3] = String.class;

  	columnNames[4] ="Einheit";
  	columnTypes[4] = String.class;

  	columnNames[5] ="Status";
  	columnTypes[5] = String.class;
  }

  public ArrayList<Object> values() {
    if (valueList == null) {
      valueList = new ArrayList<Object>();
    }
    return valueList;
  }

  /**
   * The row count is fixed at four, regardless of the lengths of the AnalogInput arrays.
   */
  public int getRowCount() {
    return 4;
  }

  public Class getColumnClass(int c) {
    return columnTypes[c];
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  /**
   * Rows are zero-based while the Nr. column is one-based, so row 0 shows "1". Any exception, for
   * example from an array shorter than four entries, is printed and the cell is left null.
   */
  public Object getValueAt(int row, int column) {
  	Object ret=null;
  	try{
  		if(column==0){
    		ret = ""+(row+1);
    	}else if(column == 1){
    		ret = analogInput.getChannelName()[row];
    	}else if (column == 2){
    		ret = analogInput.getValue()[row];
    	}else if (column == 3){
    		ret = ""+FOFormat.formatNumber(analogInput.getCalcValue()[row],1);
    	}else if(column == 4){
    		ret = analogInput.getUnit()[row];
    	} else if (column ==5){
    		ret = analogInput.getStateText(row);
    	}
  	}catch(Exception e){
  		e.printStackTrace();
  	}
    return ret;
  }

  public String getColumnName(int column) {
    return columnNames[column];
  }

  public boolean isCellEditable(int row, int col) {
  	return false;
  }

  public void setValueAt(Object value, int row, int column) {

  }

  /**
   * Removes from valueList and fires a full refresh, but the four displayed rows come from
   * analogInput and stay as they are.
   */
  public void removeRow(int row){
  	values().remove(row);
  	this.fireTableDataChanged();
  }

  public Object getRow(int row){
  	return values().get(row);
  }

}
