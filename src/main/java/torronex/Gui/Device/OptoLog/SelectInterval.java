/*
 * Combo box of interval choices, where list holds the minutes for each item at the same index as
 * the combo entry.
 */
package torronex.Gui.Device.OptoLog;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectInterval extends JComboBox{
	private static final long serialVersionUID = -3418030171988587143L;
	ArrayList<Integer> list=new ArrayList<Integer>();
	public SelectInterval(){
		init();
	}
	/**
	 * Adds no items, so both the combo box and list stay empty until init is called.
	 */
	public SelectInterval(boolean test){

	}
	public void init(){
		addItem("15 min");
		list.add(new Integer(15));
		addItem("60 min");
		list.add(new Integer(60));
	}
	/**
	 * A period that is not in list leaves the current selection unchanged.
	 */
	public void select(int period){
		int i=0;
		for (Integer v:list) {
			if (v.equals(period)){
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}
	/**
	 * With no selection this falls back to the first entry, 15 after init.
	 */
	public int getSelected(){
		if (getSelectedIndex()>=0)
			return list.get(getSelectedIndex()).intValue();
		else
			return list.get(0).intValue();
	}
}
