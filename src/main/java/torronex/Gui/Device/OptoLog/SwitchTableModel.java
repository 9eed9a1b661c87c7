/*
 * Read-only table model over SwitchData rows. Column 0 shows the row time, and each later pair of
 * columns shows the count and the time of one of eight switches. All cells are returned as
 * strings, with -1 shown as blank.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.OptoLog.SwitchData;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class SwitchTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 4238204761518609429L;
	ArrayList<SwitchData> valueList = null;
	String columnNames[] = null;
	Class[] columnTypes=null;

	public SwitchTableModel(ArrayList<SwitchData> valueList) {
		super();
		// Copies the caller's list, so later changes to that list do not show up in the table.
		this.valueList = new ArrayList<SwitchData>(valueList);
		columnNames = new String[] { "Zeit", "Anzahl K1", "Zeit K1", "Anzahl K2", "Zeit K2", "Anzahl K3", "Zeit K3",
				"Anzahl K4", "Zeit K4", "Anzahl K5", "Zeit K5", "Anzahl K6", "Zeit K6", "Anzahl K7", "Zeit K7",
				"Anzahl K8", "Zeit K8"};
		// All 17 columns are String because getValueAt always builds a string.
		columnTypes=new Class[17];
		for (int i=0;i<17;i++){
			columnTypes[i]=String.class;
		}
	}

	/**
	 * Recreates an empty list if valueList is null, so the row methods never see null.
	 */
	public ArrayList<SwitchData> values() {
		if (valueList == null) {
			valueList = new ArrayList<SwitchData>();
		}
		return valueList;
	}

	public int getRowCount() {
		return values().size();
	}
    @Override
	public Class getColumnClass(int c) {
      return columnTypes[c];
    }
	public int getColumnCount() {
		return columnNames.length;
	}

	public Object getValueAt(int row, int column) {
		SwitchData r = values().get(row);
		String ret=null;
		if (column==0){
			ret=Toolbox.getTimeString(r.getTime());
		}else{
			// odd columns hold the count, even columns the time of switch (column-1)/2
			int c=(column-1)/2;
			if (column%2!=0){
				ret=""+r.switchStates().get(c).getSwitchCount();
			}else{
				ret=""+r.switchStates().get(c).getSwitchTime();
			}
			// A stored -1 is displayed as an empty cell.
			if (ret.equalsIgnoreCase("-1")){
				ret="";
			}
		}
		return  ret;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object value, int row, int col) {

	}

	public void addRows(ArrayList<SwitchData> list) {
		values().addAll(list);
		fireTableDataChanged();
	}

	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}

	public SwitchData getRow(int row) {
		return values().get(row);
	}

	/**
	 * Unlike addRows and removeRow, this fires no table event, so a view shows the new order only
	 * after some other refresh.
	 */
	public void swap(int i, int k) {
		Collections.swap(valueList, i, k);

	}
}
