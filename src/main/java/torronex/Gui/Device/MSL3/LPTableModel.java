/*
 * Read-only table model over the MSL3Data list obtained from an MSL3Device, with a time column
 * plus one column per configured channel, all typed as String. Cell text comes from each row's
 * calculated channel value, formatted with the configured LP digit count. addRows and removeRow
 * change the list and fire a full data-changed event.
 */
package torronex.Gui.Device.MSL3;

import torronex.Config;
import torronex.Device.MSL3.MSL3ChannelConfig;
import torronex.Device.MSL3.MSL3Data;
import torronex.Device.MSL3.MSL3Device;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class LPTableModel extends AbstractTableModel{
	static ResourceBundle res = MSL3InputPanel.res;
	
	private static final long serialVersionUID = 7403694413044354499L;
	ArrayList<MSL3Data> valueList = null;
	String[] columnNames = null;
	Class[] columnTypes = null;
	MSL3Device device = null;
	int channelCount = 0;
	
	public LPTableModel(MSL3Device device) {
		valueList = device.msl3Data();
		this.device = device;
		
		MSL3ChannelConfig channelConfig = device.getChannelConfig();
		channelCount = channelConfig.getCount();
		columnNames = new String[channelCount + 1];
		columnTypes = new Class[channelCount + 1];
		columnNames[0] = res.getString("zeit");
		for (int i = 1; i <= channelCount; i++) {
			
			// A slash after the first character splits the name into two header lines and keeps
			// the slash on the second, so "Temp / K" gives "<html>Temp<br>/ K</html>". A leading
			// slash, or no slash, keeps the name whole.
			int id = channelConfig.getChannelName(i - 1).indexOf("/");
			if (id>0){
				String p1 = columnNames[i] = channelConfig.getChannelName(i - 1).substring(0,id).trim();
				String p2 = columnNames[i] = channelConfig.getChannelName(i - 1).substring(id).trim();
				columnNames[i] = "<html>"+p1 +"<br>"+p2+"</html>";
			}
			else{
				columnNames[i] = channelConfig.getChannelName(i - 1);
			}
			
		}

		for (int i = 0; i <= channelCount; i++) {
			columnTypes[i] = String.class;
		}
	}

	/**
	 * Falls back to a fresh empty list when the device supplied none, so the row count reads 0.
	 */
	public ArrayList<MSL3Data> values() {
		if (valueList == null)
			valueList = new ArrayList<MSL3Data>();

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
		MSL3Data r = values().get(row);
		String ret = null;

		if (column == 0)
			ret = Toolbox.getTimeString(r.getTime());
		else {
			// Column 1 maps to channel 0; any failure is printed, and the cell shows "Error".
			try {
				ret = ""
						+ FOFormat.formatNumber(
								r.getCalcValue(column - 1),
								1, Config.getDefault()
										.getLPDigitCount());

			} catch (Exception e) {
				e.printStackTrace();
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

	public  void addRows(ArrayList<MSL3Data> list){
		values().addAll(list);
		this.fireTableDataChanged();
	}
	
	public void removeRow(int row){
		values().remove(row);
		this.fireTableDataChanged();
	}

	public MSL3Data getRow(int row){
		return values().get(row);
	}
	
	/**
	 * Reorders the list without firing an event, unlike addRows and removeRow.
	 */
	public void swap(int i, int k){
		Collections.swap(valueList, i,k);
	}
	
}
