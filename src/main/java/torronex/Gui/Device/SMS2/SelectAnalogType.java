/*
 * Combo box of analog input types where each visible entry is paired with an integer code kept in
 * list at the same index. The int constructor picks the entry set by modus, the no-arg constructor
 * a fixed default set through init. select maps a code to an index and getSelected maps the
 * selected index back to its code, so items and list must always be appended together and in the
 * same order.
 */
package torronex.Gui.Device.SMS2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectAnalogType extends JComboBox {

	private static final long serialVersionUID = -4004645800860354637L;
	ArrayList<Integer> list = new ArrayList();
	static ResourceBundle res = ResourceBundle// <annotation> Resource
																			// bundle to support multiple
																			// languages.</annotation>
			.getBundle("res.Gui.Device.SMS2.Res");

	public SelectAnalogType() {
		init();
	}

	/**
	 * Every modus starts with the inactive entry, code 0; 1 and 2 add one signal type, 3 adds
	 * temperature, pressure and sensor entries, 4 only temperature, 5 a wide set ending with fill
	 * level, 6 three basic types, and any other value only fill level, code 4.
	 */
	public SelectAnalogType(int modus) {

		addItem(res.getString("nichtaktiv"));
		list.add(new Integer(0));

		if (modus == 1) {
			addItem("0-10V");
			list.add(new Integer(1));
		}

		else if (modus == 2) {

			addItem("0-20mA");
			list.add(new Integer(2));
		}

		else if (modus == 3) {

			addItem(res.getString("temperaturinc"));
			list.add(new Integer(3));

			
			// Codes do not follow item order: for modus 3 list is [0,3,12,7,8,9,10,11], so
			// select(7) picks index 3 and a position can only be found by lookup.
			addItem(res.getString("unterdruck")+" 0-40 kPa");
			list.add(new Integer(12));

			
			addItem(res.getString("unterdruck")+" 0-100 kPa");
			list.add(new Integer(7));

			addItem("Kombisensor rel. Feuchte 0 - 100 %");
			list.add(new Integer(8));

			addItem("Kombisensor Temperatur -40 - 60°C");
			list.add(new Integer(9));

			addItem("Watermark Sensor 0 - 239 centibars");
			list.add(new Integer(10));

			addItem("HS-10 Sensor 0 - 57 %");
			list.add(new Integer(11));

		}

		else if (modus == 4) {

			addItem(res.getString("temperaturinc"));
			list.add(new Integer(3));

		}
		else if (modus == 5) {
			addItem("0-10V");
			list.add(new Integer(1));

			addItem("0-20mA");
			list.add(new Integer(2));
			addItem(res.getString("temperaturinc"));
			list.add(new Integer(3));
			
			addItem(res.getString("unterdruck")+" 0-100 kPa");
			list.add(new Integer(7));

			addItem("Kombisensor rel. Feuchte 0 - 100 %");
			list.add(new Integer(8));

			addItem("Kombisensor Temperatur -40 - 60°C");
			list.add(new Integer(9));

			addItem("Watermark Sensor 0 - 239 centibars");
			list.add(new Integer(10));

			addItem("HS-10 Sensor 0 - 57 %");
			list.add(new Integer(11));

			// For modus 5 fill level comes last: list is [0,1,2,3,7,8,9,10,11,4], so code 4 maps
			// to index 9.
			addItem(res.getString("fuellstand"));
			list.add(new Integer(4));

		}
		else if (modus == 6) {
			addItem("0-10V");
			list.add(new Integer(1));

			addItem("0-20mA");
			list.add(new Integer(2));
			addItem(res.getString("temperaturinc"));
			list.add(new Integer(3));

		} else {
			addItem(res.getString("fuellstand"));
			list.add(new Integer(4));

		}

	}

	/**
	 * Calling init again appends a second copy of every entry, and select then finds only the
	 * first copy.
	 */
	public void init() {
		addItem(res.getString("nichtaktiv"));
		list.add(new Integer(0));

		addItem("0-10V");
		list.add(new Integer(1));

		addItem("0-20mA");
		list.add(new Integer(2));
		addItem(res.getString("temperaturinc"));
		list.add(new Integer(3));

		addItem(res.getString("fuellstand"));
		list.add(new Integer(4));

	}

	public void select(int modus) {

		int c = 0;
		// Linear search for the first matching code, comparing the Integer with the autoboxed int;
		// a code not in list leaves the selection unchanged.
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Integer i = (Integer) it.next();

			if (i.equals(modus)) {

				setSelectedIndex(c);
				break;
			}
			c++;
		}

	}

	public Integer getSelected() {

		// With no selection getSelectedIndex returns -1 and list.get throws
		// IndexOutOfBoundsException.
		return list.get(getSelectedIndex());
	}

}
