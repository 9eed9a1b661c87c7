/*
 * Combo box offering resistor types 1 to 4, where select takes a type number and getSelected
 * returns the type of the current item.
 */
package torronex.Gui.Device.AD44;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectResistorType extends JComboBox {

	private static final long serialVersionUID = -4014645805860354637L;

	ArrayList<Integer> list = new ArrayList<Integer>();

	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.AD44.Res");

	/**
	 * Constructor
	 */
	public SelectResistorType() {
		super();
		init();
	}

	public void init() {
		addItem("Typ 1");
		// Codes start at 1, so an item's index is its type minus one; type 3 is index 2.
		list.add(new Integer(1));
		addItem("Typ 2");
		list.add(new Integer(2));
		addItem("Typ 3");
		list.add(new Integer(3));
		addItem("Typ 4");
		list.add(new Integer(4));
	}

	/**
	 * @param modus
	 */
	public void select(int modus) {
		int i = 0;
		Iterator<Integer> it = list.iterator();
		while (it.hasNext()) {
			Integer v = it.next();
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
}
