/*
 * Combo box for choosing an analog input mode, keeping a parallel list that maps each item's index
 * to the mode code. select turns a code into a selection and getSelected turns the selection back
 * into a code. getUnit derives the unit from the selected index.
 */
package torronex.Gui.Device.AD44;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectAnalogType extends JComboBox {

	private static final long serialVersionUID = -4014645801860354637L;

	ArrayList<Integer> list = new ArrayList<Integer>();

	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.AD44.Res");

	/**
	 * Constructor
	 */
	public SelectAnalogType() {
		super();
		init();
	}

	public void init() {
		addItem(res.getString("nichtaktiv"));
		// Codes run 0 to 4 and then 6, so index 5, Wassersensor, maps to code 6.
		list.add(new Integer(0));
		addItem("0-10V");
		list.add(new Integer(1));
		addItem("0-20mA");
		list.add(new Integer(2));
		addItem(res.getString("temperaturinc"));
		list.add(new Integer(3));
		addItem("4-20mA");
		list.add(new Integer(4));
		addItem("Wassersensor");
		list.add(new Integer(6));
	}

	/**
	 * @param modus
	 */
	public void select(int modus) {
		int i = 0;
		Iterator<Integer> it = list.iterator();
		while (it.hasNext()) {
			Integer v = it.next();
			// A code with no entry leaves the current selection unchanged.
			if (v.equals(modus)) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}


	/**
	 * @return type
	 */
	public Integer getSelected() {
		return list.get(getSelectedIndex());
	}

	/**
	 * @return unit
	 */
	public String getUnit() {
		String ret = "";
		// Switches on the index, not the code; index 5 falls to the default and yields "%".
		switch (getSelectedIndex()) {
		case 0: // inaktiv
			ret = "";
			break;
		case 1: // 0V - 10V
			ret = "V";
			break;
		case 2: // 0 - 20mA
			ret = "mA";
			break;

		case 3: // temperatur
			ret = "°C";
			break;
		case 4: // 4 - 20mA
			ret = "mA";
			break;
		default:
			ret = "%";
		}

		return ret;
	}

}
