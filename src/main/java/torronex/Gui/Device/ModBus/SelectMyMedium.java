/*
 * Combo box holding every MyMedium that MyMedium.list() returns, added in list order, so a
 * selected index is also an index into mediumList. getMyMedium reads the selection back, and the
 * two select methods set it by object or by type.
 */
package torronex.Gui.Device.ModBus;

import torronex.Device.ModBus.MyMedium;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectMyMedium extends JComboBox {

	private static final long serialVersionUID = 3149496302096251202L;
	ArrayList<MyMedium> mediumList = null;

	public SelectMyMedium() {
		try {
			init();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	protected void init() {
		try {
			mediumList = MyMedium.list();
			for(MyMedium medium : mediumList) {
				addItem(medium);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		setSelectedIndex(0);
	}

	
	public MyMedium getMyMedium() {

		MyMedium ret = null;
		
		// An index of -1 means nothing is selected, which yields null.
		int i = getSelectedIndex();
		if (i >= 0)
			ret = mediumList.get(i);

		return ret;
	}	
	
	public void select(MyMedium m) {

		MyMedium n = null;

		if(m == null) {
			try {
				m = MyMedium.get(1);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		// If several entries match, the last one stays selected; if none matches, the selection is
		// left unchanged.
		for (int i = 0; i < mediumList.size(); i++) {
			n = mediumList.get(i);
			if(m.equals(n))
				setSelectedIndex(i);
		}
	}
	
	public void select(int type) {

		MyMedium n = null;

		for (int i = 0; i < mediumList.size(); i++) {
			n = mediumList.get(i);
			if(n.getType() == type)
				setSelectedIndex(i);
		}
	}
	
	private void jbInit() throws Exception {
	}
}
