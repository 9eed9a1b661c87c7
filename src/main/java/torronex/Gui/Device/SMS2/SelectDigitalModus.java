/*
 * Combo box of digital input modes pairing each entry with a code in list at the same index,
 * looked up the same way as the analog types. Codes 0 and 1 exist whenever init runs; for the two
 * types checked first they get resource captions, otherwise the fixed strings no and nc. Code 2,
 * Impuls, is added only for input pos 1 on the default and both NOW SMS types.
 */
package torronex.Gui.Device.SMS2;

import torronex.Main;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectDigitalModus extends JComboBox {
	private static final long serialVersionUID = -3448030179988587183L;

	static ResourceBundle res = ResourceBundle// <annotation> Resource
																			// bundle to support multiple
																			// languages.</annotation>
			.getBundle("res.Gui.Device.SMS2.Res");

	ArrayList<Integer> list = new ArrayList();
	
	int pos=0;

	public SelectDigitalModus(int pos) {
		this.pos=pos;
		res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");
		init();
	}

	/**
	 * Builds no entries and ignores test; pos stays 0 and list stays empty, so getSelected throws
	 * until items are added.
	 */
	public SelectDigitalModus(boolean test) {
	}

	public void init() {

		if(Main.getType()==Main.COMSERVER_STULZ||Main.getType()==Main.COMSERVER_COMPTROL_VARIO) {
			
		
			addItem(res.getString("schliesser"));
			list.add(new Integer(0));
			addItem(res.getString("oeffner"));
			list.add(new Integer(1));
		}
		else {
		addItem("no");
		list.add(new Integer(0));
		addItem("nc");
		list.add(new Integer(1));
		

		if((pos==1&&(Main.getType()==Main.COMSERVER_DEFAULT||Main.getType()==Main.COMSERVER_NOW_SMS||Main.getType()==Main.COMSERVER_NOW_SMS_AGRO))) {
			addItem("Impuls");
			list.add(new Integer(2));
		
		}
		}

	}

	public void select(int modus) {

		int c = 0;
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

		return list.get(getSelectedIndex());
	}
}
