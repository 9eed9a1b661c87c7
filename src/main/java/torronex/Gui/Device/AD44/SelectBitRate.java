/*
 * Combo box of ten serial bit rates from 300 to 115200, with a parallel list holding each item's
 * rate as a number. select picks the item for a rate and getSelected returns the rate of the
 * current item.
 */
package torronex.Gui.Device.AD44;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComboBox;

public class SelectBitRate extends JComboBox {

	private static final long serialVersionUID = 5958393461169595876L;

	ArrayList<Integer> list = new ArrayList<Integer>();

	/**
	 * Constructor
	 */
	public SelectBitRate() {
		super();
		init();
	}

	/**
	 * Test Constructor
	 */
	public SelectBitRate(boolean test) {

	}

	public void init() {
		addItem("300");
		list.add(new Integer(300));
		addItem("600");
		list.add(new Integer(600));
		addItem("1200");
		list.add(new Integer(1200));
		addItem("2400");
		list.add(new Integer(2400));
		addItem("9600");
		list.add(new Integer(9600));
		addItem("14400");
		list.add(new Integer(14400));
		addItem("19200");
		list.add(new Integer(19200));
		addItem("38400");
		list.add(new Integer(38400));
		addItem("57600");
		list.add(new Integer(57600));
		addItem("115200");
		list.add(new Integer(115200));
	}

	/**
	 * @param baud
	 */
	public void select(int baud) {
		int i = 0;
		Iterator<Integer> it = list.iterator();
		while (it.hasNext()) {
			Integer v = it.next();
			// A rate not in the list, such as 4800, leaves the selection as it was.
			if (v.equals(baud)) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}

	/**
	 * @return index of the selected bit rate
	 */
	public Integer getSelected() {		
		// Returns the selected rate, for example 9600; -1 with nothing selected.
		int i = getSelectedIndex();
		return i < 0 ? Integer.valueOf(i) : list.get(i);
	}


}
