/*
 * Combo box listing every type from MBusType.listMBusTypes by name, keeping the MBusType objects
 * in a parallel list indexed like the displayed entries.
 */
package torronex.Gui.Device.MSL2.MBusLog;

import torronex.Device.Common.MBusLog.MBusType;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectMBusType extends JComboBox {

	private static final long serialVersionUID = 5958393461169595876L;
	
	ArrayList<MBusType> list = new ArrayList<MBusType>();
	
	public SelectMBusType() {
		init();
	}
	
	public SelectMBusType(boolean test) {
		
	}
	
	public void init() {
		
		for (MBusType m : MBusType.listMBusTypes()) {
			this.addItem("" + m.getName());
			list.add(m);
		}
	}
	
	public void select(MBusType m) {
		int i = 0;
		for (MBusType mt : list) {
			// Matches by name rather than identity, so a different MBusType instance with the same
			// name still selects the entry.
			if (mt.getName().equals(m.getName())) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}
	
	public MBusType getSelected() {
		int i = getSelectedIndex();
		if (i < 0) i = 0;
		return list.get(i);
	}

}
