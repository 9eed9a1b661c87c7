/*
 * Combo box that shows the shared relay trigger names and maps between trigger ids and item
 * positions using the list from RelaisTrigger.list().
 */
package torronex.Gui.Device.MSL3.Relais;

import torronex.Gui.Device.MSL3.MSL3InputPanel;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectRelaisTrigger extends JComboBox {

	public static ResourceBundle res = MSL3InputPanel.res;
	
	private static final long serialVersionUID = 5306917317920071744L;
	
	ArrayList<RelaisTrigger> list = new ArrayList<RelaisTrigger>();
	
	public SelectRelaisTrigger() {
		init();
	}
	
	/**
	 * Items are added in list order, so combo index i stands for list.get(i).
	 */
	public void init() {
		list = RelaisTrigger.list();

		try {
			for (RelaisTrigger p : list)
				addItem(p.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	public void select(RelaisTrigger relaisTrigger) {
		int i = 0;
		
		for (RelaisTrigger p : list) {
			if (p.getID() == relaisTrigger.getID()) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}

	/**
	 * Linear search by id; an id not in the list leaves the current selection unchanged.
	 */
	public void select(int id) {
		int i = 0;
		
		for (RelaisTrigger p : list) {
			if (p.getID() == id) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}

	/**
	 * With nothing selected it selects index 0 as a side effect and returns that entry.
	 */
	public RelaisTrigger getSelected() {

		if (getSelectedIndex() < 0)
			setSelectedIndex(0);
		
		return list.get(getSelectedIndex());
	}
	
	/**
	 * Reports the size of the list rather than the count held by the combo model.
	 */
	@Override
	public int getItemCount() {
		return list.size();
	}
}
