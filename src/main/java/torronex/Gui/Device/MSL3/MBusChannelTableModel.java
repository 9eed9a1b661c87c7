/*
 * Presents the M-Bus channels of one device as Swing table rows with thirteen columns. getValueAt
 * formats each channel field for display: rounded numbers, hex codes and a split VIF. Only the
 * name, logging flag and unique ID columns can be edited, and setValueAt writes them straight into
 * the channel objects. A new unique ID is first checked by check against the device's main
 * channels and every M-Bus device's channels. addRows and removeRow change the list in place and
 * fire a full table refresh.
 */
package torronex.Gui.Device.MSL3;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Device.MSL3.MSL3Channel;
import torronex.Device.MSL3.MSL3MBusChannel;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.Gui.MainFrame;
import torronex.Tools.Toolbox;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class MBusChannelTableModel extends AbstractTableModel {

	static ResourceBundle res = MSL3InputPanel.res;
	private static final long serialVersionUID = -7409215687642915557L;
	ArrayList<MSL3MBusChannel> valueList=null;
	String[] columnNames=null;
	Class[] columnTypes=null;
	MSL3MBusDevice device=null;
	MSL3MBusSubPanel panel=null;

	public MBusChannelTableModel(MSL3MBusSubPanel panel, MSL3MBusDevice device) {
		super();
		this.panel=panel;
		this.valueList=device.mBusChannel();
		this.device=device;

		// The position of each name fixes the column index that getValueAt, setValueAt and
		// isCellEditable switch on, so this array and columnTypes must change together.
		columnNames=new String[] { 
				res.getString("nr_"), 
				res.getString("name"), 
				res.getString("datum"), 
				res.getString("wert"), 
				res.getString("faktor"), 
				res.getString("unit"), 
				"DIF", 
				"DIFE", 
				"VIF", 
				"VIFE", 
				res.getString("loggen"), 
				res.getString("kanalnr"), 
				"UniqueID"};

		// Column 10 is Boolean, so JTable shows a checkbox there; columns 11 and 12 are Integer,
		// so edited values arrive as Integer, which setValueAt relies on when it casts to int.
		columnTypes=new Class[] { 
				String.class, 
				String.class, 
				String.class, 
				String.class, 
				String.class, 
				String.class, 
				String.class, 
				String.class, 
				String.class, 
				String.class, 
				Boolean.class,
				Integer.class,
				Integer.class};
	}

	/**
	 * If the device returned no list, an empty one is created so getRowCount reports 0 instead of
	 * throwing.
	 */
	public ArrayList<MSL3MBusChannel> values(){
		if (valueList==null){valueList= new ArrayList<MSL3MBusChannel>();}
		return valueList;
	}

	@Override
	public int getRowCount() {
		return values().size();
	}

	@Override
	public Class getColumnClass(int column) {
		return columnTypes[column];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		MSL3MBusChannel channel=values().get(row);
		Object ret=null;
		switch (column) {
		case 0://nr
			// Channel indices start at 0 but are shown from 1.
			ret=""+(channel.getIndex()+1);
			break;
		case 1://name
			ret=channel.getName();
			break;
		case 2://Datum
			// Time values of 3700000 or less are shown as an empty cell.
			if (channel.getTime()>3700000){
				ret=Toolbox.getTimeString(channel.getTime());
			}else{
				ret="";
			}
			break;
		case 3://Wert
			if (channel.getName().equalsIgnoreCase("Seriennummer")){
				ret=channel.getTextValue();
			}else if (channel.getName().equalsIgnoreCase("STATUS")){
				// Casting the double value to char keeps only the low 16 bits of its integer part
				// before the bits are printed.
				ret=""+BitTool.toBinaryString((char)channel.getValue());
			}
			else{
				ret=formatNumber(channel.getValue());
			}
			break;
		case 4://Faktor
			ret=""+channel.getFactor();
			break;	
		case 5://Unit
			ret=""+Toolbox.nvl(channel.getUnit());
			break;	
		case 6://DIF
			ret=h(channel.getDif());
			break;
		case 7://DIFE
			ret=h(channel.getDife());
			break;
		case 8://VIF
			// For VIF 0x13: 0x13&0x7C=0x10, shifted right 2 gives 4; 0x13&0x78=0x10, shifted right
			// 3 gives 2; the cell shows "13/4/2".
			int vifUpper=(channel.getVif()&0x7C)>>2;
			int vifLower=(channel.getVif()&0x78)>>3;
			ret=h(channel.getVif()) + "/" + h(vifUpper) + "/" + h(vifLower);
			break;
		case 9://VIFE
			ret=h(channel.getVife());
			break;
		case 10://Log
			ret=channel.isLogData();
			break;	
		case 11://ChannelNR
			ret=channel.getChannelNr();
			break;	
		case 12://uniqueID
			ret=channel.getUniqueID();
			break;	
		}
		return ret;
	}

	/**
	 * The value is rounded to two decimals, then printed in the default locale with up to two
	 * fraction digits and no grouping. For example, 1234.567 becomes 123456.7, rounds to 123457
	 * and prints as "1234.57"; 2.0 prints as "2".
	 */
	public synchronized static String formatNumber(double number) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(0);
		nf.setGroupingUsed(false);
		double value = Math.pow(10, 2);
		return nf.format(Math.round(number * value) / value);
	}	

	public String h(int i) {
		// Negative input becomes i+256, e.g. -1 gives "FF".
		if (i >= 0) {
			return Integer.toHexString(i).toUpperCase();
		} else {
			i = i + 256;
			return Integer.toHexString(i).toUpperCase();
		}
	}	

	public String getColumnName(int column){
		return columnNames[column];
	}

	/**
	 * The editable columns must match the branches handled in setValueAt.
	 */
	public boolean isCellEditable(int row, int col) {
		if (col==1 || col==10 || col==12){
			return true;
		}
		return false;
	}	

	public void setValueAt(Object o, int row, int col) {
		MSL3MBusChannel channel=values().get(row);
		if (col==1){
			channel.setName((String)o);
		}
		if (col==10){
			// A channel with DIF 7 cannot be logged; the dialog is shown and the flag stays
			// unchanged.
			if (channel.getDif()==7){
				JOptionPane.showMessageDialog(MainFrame.getDefault(), res.getString("kanal_kann_nicht_geloggt_werden_"),"Fehler", JOptionPane.ERROR_MESSAGE);
			}else{
				channel.setLogData((boolean)o);
			}
		}
		if (col==12){
			int uniqueid=(int)o;
			// Entering the channel's current ID again does nothing and skips the uniqueness
			// search.
			if (uniqueid==channel.getUniqueID()){
				return;
			}
			if (check(uniqueid)){
				channel.setUniqueID(uniqueid);
			}else{
				JOptionPane.showMessageDialog(panel,"Not unique");
			}
		}
	}

	/**
	 * Returns false as soon as any main channel, or any channel of any M-Bus device, already
	 * carries the ID. Each compared ID is printed through Debug.
	 */
	public boolean check(int uniqueid) {
		boolean ret=true;
		for (MSL3Channel c:device.getMSL3Device().getChannelConfig().channels()){
			Debug.println("Check:"+c.getUniqueID());
			if (c.getUniqueID()==uniqueid){
				ret=false;
				break;
			}
		}
		for (MSL3MBusDevice d:device.getMSL3Device().getMBusConfig().mBusDevices()){
			for (MSL3MBusChannel c:d.mBusChannel()){
				Debug.println("Check:"+c.getUniqueID());
				if (c.getUniqueID()==uniqueid){
					return ret=false;
				}
			}	
		}
		return ret;
	}

	public void addRows(ArrayList<MSL3MBusChannel> newRows){
		values().addAll(newRows);
		// A full data-changed event makes the JTable re-read every row and the row count.
		this.fireTableDataChanged();
	}

	public void removeRow(int index){
		// The index must be a valid row, or ArrayList throws IndexOutOfBoundsException.
		values().remove(index);
		this.fireTableDataChanged();
	}

	public MSL3MBusChannel getRow(int index){
		return values().get(index);

	}

}
