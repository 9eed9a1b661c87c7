/*
 * Table model over a list of OPC paths, shown as a running number and the path string, with no
 * editable cells. Rows change only through addRow, addRows and removeRow. Each of these fires a
 * full data-change event, so a bound OPCPathTable redraws.
 */
package torronex.Gui.Device.OPC;

import torronex.Debug;
import torronex.Device.OPC.OPCDevice;
import torronex.Device.OPC.OPCPath;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings({ "unused", "rawtypes" })
public class OPCPathTableModel extends AbstractTableModel {

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");

	private static final long serialVersionUID = -7409215687642915557L;

	ArrayList<OPCPath> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;
	OPCDevice device = null;

	public OPCPathTableModel(OPCDevice device) {
		valueList = new ArrayList<OPCPath>();
		Debug.println("valueList:" + valueList.size());
		this.device = device;
		columnNames = new String[] {
				"Nr.",
				"Name"
		};
		columnTypes = new Class[] {
				String.class,
				String.class
		};
	}

	// Recreates the list if it is null, so every accessor can call values() without its own null
	// check.
	public ArrayList<OPCPath> values() {
		if (valueList == null) {
			valueList = new ArrayList<OPCPath>();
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

	public Object getValueAt(int row, int column) {
		OPCPath r = values().get(row);
		Object ret = null;
		switch(column) {
		case 0:
			// Numbers are 1-based and come from the row position, so they shift after removeRow.
			// Example: index 0 shows "1", and after removing it the former index 1 shows "1".
			ret = (row + 1) + "";
			break;
		case 1:
			// The column headed Name displays the path string.
			ret = r.getPath();
			break;
		}
		return ret;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	// The switch has no cases, so this returns false for every cell, and setValueAt accordingly
	// does nothing.
	public boolean isCellEditable(int row, int col) {
		boolean ret = false;
		switch (col) {
		
		}
		return ret;
	}

	public void setValueAt(Object value, int row, int col) {

	}


	public void addRows(ArrayList<OPCPath> list) {
		values().addAll(list);
		fireTableDataChanged();
	}

	public void addRow(OPCPath p) {
		values().add(p);
		fireTableDataChanged();
	}

	// A row outside the list throws IndexOutOfBoundsException from ArrayList.
	public void removeRow(int row) {
		values().remove(row);
		fireTableDataChanged();
	}
	

	public OPCPath getRow(int row) {
		return values().get(row);
	}

}
