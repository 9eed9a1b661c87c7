/*
 * Combo box listing the rows of one MBusType by name, with a parallel list holding the MBusRow
 * behind each index so getSelected returns the row object itself.
 */
package torronex.Gui.Device.MSL2.MBusLog;

import torronex.Device.Common.MBusLog.MBusRow;
import torronex.Device.Common.MBusLog.MBusType;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectMBusChannel extends JComboBox {

	private static final long serialVersionUID = 5958393461169595876L;
	
	ArrayList<MBusRow> list = new ArrayList<MBusRow>();
	MBusType mBusType = null;
	
	public SelectMBusChannel(MBusType mBusType) {
		this.mBusType = mBusType;
		init(mBusType);
	}
	
	public SelectMBusChannel() {
		
	}
	
	public void init(MBusType mBusType) {
		
		// The box and the list are cleared together so that display index i keeps matching list
		// entry i.
		this.removeAllItems();
		list.clear();
		
		for (MBusRow m : mBusType.mBusRows()) {
			this.addItem("" + m.getName());
			list.add(m);
		}
	}
	
	public void select(MBusRow m) {
		int i = 0;
		for (MBusRow mt : list) {
			if (mt.getName().equals(m.getName())) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}
	
	public MBusRow getSelected() {
		int i = getSelectedIndex();
		// Requires init to have added at least one row, because get(0) on an empty list throws.
		if (i < 0) i = 0;
		return list.get(i);
	}

}
