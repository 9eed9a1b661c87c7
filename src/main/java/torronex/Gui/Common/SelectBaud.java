/*
 * Offers a combo box of serial baud rates and keeps a parallel list of the numeric rates, so the
 * selected combo index maps directly to a rate. The rate set depends on the device type passed to
 * the constructor, and `select` and `getSelected` translate between rates and indices.
 */
package torronex.Gui.Common;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectBaud extends JComboBox {
	public static final int TYPE_AD08 = 1;
	public static final int TYPE_AD44 = 2;
	public static final int TYPE_EABOX2 = 3;
	public static final int TYPE_MSL3_MODBUS = 4;
	public static final int TYPE_MBUS = 5;
	
	/**
	 * 0 matches no TYPE_ constant, so the no-arg constructor gets the full default range.
	 */
	int type = 0; 
	
	private static final long serialVersionUID = 5978394461169595876L;
	ArrayList<Integer> list = new ArrayList<Integer>();
	
	public SelectBaud() {
		init();
	}

	/**
	 * Adds no items, so the combo and its list stay empty.
	 */
	public SelectBaud(boolean test) {
	}
	
	public SelectBaud(int type) {
		this.type = type;
		init();
	}
	
	public void init() {
		// For example, TYPE_MBUS gives 3 rates and TYPE_AD08 gives 7 (9600 to 115200). Any other
		// type gives 11 (300 to 115200).
		if (type == TYPE_MBUS) {
			addItem("300");	list.add(new Integer(300));
			addItem("2400");list.add(new Integer(2400));
			addItem("9600");list.add(new Integer(9600));
		}
		else if(type == TYPE_MSL3_MODBUS) {
			addItem("9600");list.add(new Integer(9600));
			addItem("19200");list.add(new Integer(19200));
		}
		else {
			if (type != TYPE_AD08 && type != TYPE_AD44 && type != TYPE_EABOX2) {
				addItem("300");	list.add(new Integer(300));
				addItem("1200");list.add(new Integer(1200));
				addItem("2400");list.add(new Integer(2400));
				addItem("4800");list.add(new Integer(4800));
			}
			addItem("9600");list.add(new Integer(9600));
			addItem("14400");list.add(new Integer(14400));
			addItem("19200");list.add(new Integer(19200));
			addItem("28800");list.add(new Integer(28800));
			addItem("38400");list.add(new Integer(38400));
			addItem("57600");list.add(new Integer(57600));
			addItem("115200");list.add(new Integer(115200));
		}
	}
	
	/**
	 * On an unknown rate no match is found and the current selection is left unchanged.
	 */
	public void select(int baud) {
		int i = 0;
		for (Integer v: list) {
			if ( v.equals(baud) ) {
				setSelectedIndex(i);
				break;				
			}
			i ++;
		}
	}
	
	public Integer getSelected() {
		// Works only because each addItem above is paired with a list.add in the same order.
		return list.get(getSelectedIndex());
	}

}
