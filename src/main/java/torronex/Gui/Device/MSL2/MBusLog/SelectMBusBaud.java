/*
 * Combo box offering two baud rates, index 0 for 2400 and index 1 for 300, whose parallel list
 * turns the shown label back into the numeric rate.
 */
package torronex.Gui.Device.MSL2.MBusLog;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectMBusBaud extends JComboBox {

	private static final long serialVersionUID = 5958313461169295876L;
	
	ArrayList<Integer> list = new ArrayList<Integer>();
	
	public SelectMBusBaud() {
		init();
	}
	
	public SelectMBusBaud(boolean test) {
		
	}
	
	public void init() {
		
		this.addItem("2400 Baud");
		list.add(2400);
		
		this.addItem("300 Baud");
		list.add(300);
		
	}
	
	public void select(Integer v) {
		int i = 0;
		// Linear search; a value that is not in the list leaves the current selection unchanged.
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
		if (i < 0) i = 0;
		return list.get(i);
	}

}
