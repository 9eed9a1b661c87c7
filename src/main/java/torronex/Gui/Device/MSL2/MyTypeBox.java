/*
 * Combo box whose no-argument constructor fills in six fixed type labels, with "nicht aktiv" at
 * index 0. The other constructors pass their argument straight to JComboBox and add none of these
 * entries.
 */
package torronex.Gui.Device.MSL2;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class MyTypeBox extends JComboBox {
	public MyTypeBox() {
		super();
		addItem("nicht aktiv");
		addItem("Spannung 0-10 V");
		addItem("Strom 0-20 mA");
		addItem("NTC -25-125 °C");
		addItem("Füllstand 0-100 %");
		addItem("Wasserstand");
	}

	public MyTypeBox(ComboBoxModel arg0) {
		super(arg0);
	}

	public MyTypeBox(Object[] arg0) {
		super(arg0);
	}

	public MyTypeBox(Vector<?> arg0) {
		super(arg0);
	}
	
	
}
