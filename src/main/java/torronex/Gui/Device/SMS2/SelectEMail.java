/*
 * Combo box with two entries whose index is itself the mode value: TELEFON 0 for phone, EMAIL 1
 * for e-mail dialing.
 */
package torronex.Gui.Device.SMS2;

import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectEMail extends JComboBox {

	private static final long serialVersionUID = 4153799897276731658L;

	public static int TELEFON=0;
	public static int EMAIL=1;
	
	static ResourceBundle res = ResourceBundle// <annotation> Resource
			// bundle to support multiple
			// languages.</annotation>
			.getBundle("res.Gui.Device.SMS2.Res");

	public SelectEMail() {
		init();
	}

	public void init() {

		addItem(res.getString("telefon"));
		
		addItem("E-Mail-Anwahl");

	}

	public void select(int modus) {

			// modus goes straight to setSelectedIndex: -1 clears the selection, 0 and 1 select,
			// and any other value makes JComboBox throw IllegalArgumentException.
			setSelectedIndex(modus);
		

	}

	public Integer getSelected() {

		return getSelectedIndex();
	}

}
