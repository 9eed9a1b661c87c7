/*
 * Combo box for choosing a program action target, mapping each item's index to an action code
 * through a parallel list. select moves to the item for a code, getSelected returns the code of
 * the current item and getSelectedText returns its label.
 */
package torronex.Gui.Device.AD44;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectProgramAction extends JComboBox {

	private static final long serialVersionUID = -4014645805860354637L;

	ArrayList<Integer> list = new ArrayList<Integer>();

	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.AD44.Res");

	/**
	 * Constructor
	 */
	public SelectProgramAction() {
		super();
		init();
	}

	public void init() {
		addItem("Auswahl");
		// Relay outputs use codes 1 to 4, analog outputs 11 to 14 and Widerstand 21, so codes are
		// not the item indices; code 12 is index 6.
		list.add(new Integer(0));
		addItem("Relaisausgang 1");
		list.add(new Integer(1));
		addItem("Relaisausgang 2");
		list.add(new Integer(2));
		addItem("Relaisausgang 3");
		list.add(new Integer(3));
		addItem("Relaisausgang 4");
		list.add(new Integer(4));
		addItem("Analogausgang 1");
		list.add(new Integer(11));
		addItem("Analogausgang 2");
		list.add(new Integer(12));
		addItem("Analogausgang 3");
		list.add(new Integer(13));
		addItem("Analogausgang 4");
		list.add(new Integer(14));
		addItem("Widerstand");
		list.add(new Integer(21));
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
	 * @return action
	 */
	public Integer getSelected() {
		return list.get(getSelectedIndex());
	}

	/**
	 * @return text of the selected action
	 */
	public String getSelectedText() {
		// Concatenating with "" turns the item into text and yields "null" when nothing is
		// selected.
		return "" + getSelectedItem();
	}
}
