/*
 * Combo box of comparison operators, each tied to a numeric code through a parallel list; select
 * takes a code and getSelected returns the code of the current item.
 */
package torronex.Gui.Device.AD44;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectTerm extends JComboBox {

	private static final long serialVersionUID = -4014645805860354637L;

	ArrayList<Integer> list = new ArrayList<Integer>();

	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.AD44.Res");

	/**
	 * Constructor
	 */
	public SelectTerm() {
		super();
		init();
	}

	public void init() {
		addItem("=");
		// Codes follow insertion order: = is 1, > is 2, < is 3, <= is 4 and >= is 5, so select(4)
		// picks "<=" at index 3.
		list.add(new Integer(1));
		addItem(">");
		list.add(new Integer(2));
		addItem("<");
		list.add(new Integer(3));
		addItem("<=");
		list.add(new Integer(4));
		addItem(">=");
		list.add(new Integer(5));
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
	 * @return term
	 */
	public Integer getSelected() {
		return list.get(getSelectedIndex());
	}
}
