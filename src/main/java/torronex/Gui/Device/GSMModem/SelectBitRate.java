/*
 * Combo box of ten fixed baud rates. The displayed strings and the Integer list are filled in the
 * same order, so position i in the box and in list stand for the same rate.
 */
package torronex.Gui.Device.GSMModem;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectBitRate extends JComboBox {
	private static final long serialVersionUID = 5958393461169595876L;

	ArrayList<Integer> list = new ArrayList<Integer>();

	public SelectBitRate() {
		init();
	}

	/**
	 * Leaves both the box and the list empty, so select finds nothing and getSelected returns -1.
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
	 * Walks the list until the value matches, with baud boxed for equals. For example,
	 * select(9600) stops at i = 4, and an unlisted rate leaves the selection unchanged.
	 */
	public void select(int baud) {
		int i=0;
		for (Integer v : list) {
			if (v.equals(baud)) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}

	// returns the index of the selected entry, not the baud rate
	public Integer getSelected(){
			// JComboBox reports -1 when no entry is selected, and that value is passed through
			// unchanged.
			return getSelectedIndex();
	}

}
