/*
 * Combo box offering primary addresses 0 to 9, with a parallel list that maps each display index
 * to its Integer value.
 */
package torronex.Gui.Device.MSL2.MBusLog;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectMBusAddress extends JComboBox {

	private static final long serialVersionUID = 5958313461169295876L;
	
	ArrayList<Integer> list = new ArrayList<Integer>();
	
	public SelectMBusAddress() {
		init();
	}
	
	public SelectMBusAddress(boolean test) {
		
	}
	
	public void init() {
		
		for (int i = 0; i < 10; i++) {
			this.addItem("" + i);
			list.add(i);
		}
	}
	
	public void select(Integer v) {
		int i = 0;
		for (Integer mt : list) {
			if (mt.equals(v)) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}
	
	public Integer getSelected() {
		int i = getSelectedIndex();
		// With no selection (index -1), the first entry, address 0, is returned.
		if (i < 0) i = 0;
		return list.get(i);
	}

}
