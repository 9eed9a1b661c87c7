/*
 * Read-only table model over the OPCValue rows of an OPC device. Column 0 shows each row's time
 * and column i shows value i-1, formatted. Column titles come from the channel paths and are
 * broken after the second dot. The column count is fixed when the model is built, while addRows
 * and removeRow change the rows and refresh the table.
 */
package torronex.Gui.Device.OPC;

import torronex.Device.OPC.OPCDevice;
import torronex.Device.OPC.OPCValue;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Tabellenmodel für Longtime Tabelle
 */
public class LPTableModel extends AbstractTableModel {
	static ResourceBundle res = MSL3InputPanel.res;
	private static final long serialVersionUID = 7403694413044354499L;
	/**
	 * Starts as the list returned by device.values(); values() replaces null with a new empty
	 * list.
	 */
	ArrayList<OPCValue> valueList=null;
	String[] columnNames = null;
	Class[] columnTypes = null;
	OPCDevice device=null;

	/**
	 * Fixed when the model is built; channels added to the device later get no column.
	 */
	int channelCount = 0;

	public LPTableModel(OPCDevice device) {
		super();
		valueList=device.values();
		this.device=device;
		channelCount=device.opcChannel().size();
		columnNames = new String[channelCount+1];
		columnTypes = new Class[channelCount+1];
		columnNames[0]=res.getString("zeit");
		String path=null;
		int		index;
		String	p1;
		String	p2;
		for (int i = 1; i <=channelCount; i++) {
			path=device.opcChannel().get(i-1).getPath();
			// Kopfzeile nach dem zweiten Punkt umbrechen
			index=path.indexOf(".");
			index=path.indexOf(".",index+1);
			if(index>0)
			{
				p1=path.substring(0,index);
				p2=path.substring(index+1);
				columnNames[i] ="<html>"+p1+"<br>"+p2+"</html>";
			}
			else
			{
				columnNames[i] =path;
			}
		}
		for (int i = 0; i <= channelCount; i++) {
			columnTypes[i] = String.class;
		}
	}
	

	public ArrayList<OPCValue> values() {
		if (valueList == null) {
			valueList = new ArrayList<OPCValue>();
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
		OPCValue r = values().get(row);
		String ret = null;
		if (column == 0) {
			ret = Toolbox.getTimeString(r.getTime());
		} else {
			try
			{
			// A null value shows as empty. Any exception, for example a row holding fewer values
			// than there are channels, shows "Error".
			Double v = r.values().get(column-1);
			if (v != null) {
				ret = ""+FOFormat.formatNumber(v.doubleValue());
			} 
			else
			{
			   ret="";
			}
			} 
			catch(Exception e)
			{
			ret="Error";	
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

	/**
	 * Does nothing; together with isCellEditable returning false, the table cannot be edited.
	 */
	public void setValueAt(Object value, int row, int col) {
	}

	public void addRows(ArrayList<OPCValue> list) {
		values().addAll(list);
		// Refreshes the whole table, not just the new rows.
		this.fireTableDataChanged();
		
	}

	public void removeRow(int row) {
		values().remove(row);
		this.fireTableDataChanged();
	}

	public OPCValue getRow(int row) {
		return values().get(row);
	}

}
