/*
 * A combo box of analog input modes that keeps a parallel list mapping each item index to a mode
 * code. The codes are not contiguous: 5 has no entry, and 9 is added only when useMax is set.
 * select turns a code into an item index, getSelected turns the index back into a code, and
 * getUnit gives the unit text for the selected code.
 */
package torronex.Gui.Device.EABox2;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectAnalogType extends JComboBox {

	private static final long serialVersionUID = -4014645801860354637L;

	ArrayList<Integer> list = new ArrayList<Integer>();
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.Sequencer.Res");
	boolean useMax = false;

	public SelectAnalogType() {
		init();
	}

	public SelectAnalogType(boolean useMax) {
		this.useMax = useMax;
		init();
	}

	/**
	 * The order of addItem calls must match the order of list.add, because the list index is the
	 * combo index.
	 */
	public void init() {

		addItem(res.getString("nichtaktiv"));
		list.add(0);

		addItem("0-10V");
		list.add(1);

		addItem("0-20mA");
		list.add(2);

		addItem(res.getString("temperaturinc"));
		list.add(3);

		addItem("4-20mA");
		list.add(4);

		addItem("Wassersensor");
		list.add(6);

		addItem("Zustand");
		list.add(7);

		addItem("Impulseingang");
		list.add(8);

		if (useMax) {
			addItem("Maxumschaltung");
			list.add(9);
		}
	}

	/**
	 * A code not in the list leaves the current selection unchanged.
	 */
	public void select(int modus) {
		int i = 0;
		for (Integer v : list) {
			if (v.equals(modus)) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}

	/**
	 * With no selection, getSelectedIndex returns -1 and list.get throws.
	 */
	public Integer getSelected() {
		return list.get(getSelectedIndex());
	}

	/**
	 * Code 6 has no case, so it falls through to the default "%".
	 */
	public String getUnit() {
		String ret = "";

		switch (getSelected()) {
		case 0: {
			ret = "";
			break;
		}
		case 1: {
			ret = "V";
			break;
		}
		case 2: {
			ret = "mA";
			break;
		}
		case 3: {
			ret = "°C";
			break;
		}
		case 4: {
			ret = "mA";
			break;
		}
		case 7: {
			ret = "0/1";
			break;
		}
		case 8: {
			ret = "Imp";
			break;
		}
		case 9: {
			ret = "0/1";
			break;
		}
		default: {
			ret = "%";
			break;
		}
		}
		return ret;
	}
}
