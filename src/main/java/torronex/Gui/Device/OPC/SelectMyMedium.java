/*
 * Combo box filled with every MyMedium from MyMedium.list(). It keeps that list so a selected
 * index maps straight back to its object. Selection works by equality or by type number; when
 * several entries match, the last match stays selected.
 */
package torronex.Gui.Device.OPC;

import torronex.Device.OPC.MyMedium;

import java.util.ArrayList;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class SelectMyMedium extends JComboBox {
	
	private static final long serialVersionUID = 3149496302096251202L;
	ArrayList<MyMedium> mediumList = null;
	
	public SelectMyMedium() {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void init() {
		try {
			mediumList = MyMedium.list();
			for(MyMedium medium: mediumList) {
				this.addItem(medium);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no media JComboBox throws here, and the constructor's catch absorbs it.
		setSelectedIndex(0);
	}
	
	public MyMedium getMyMedium() {
		MyMedium ret = null;
		int i = getSelectedIndex();
		if(i >= 0) {
			// The index matches mediumList because items were added in list order.
			ret = mediumList.get(i);
		}
		return ret;
	}
	
	public void select(MyMedium medium) {
		MyMedium m = null;
		
		// A null argument falls back to MyMedium.get(1).
		if(medium == null) {
			try {
				medium = MyMedium.get(1);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// There is no break, so the last equal entry wins; with no match the selection stays
		// unchanged.
		for(int i = 0;i<mediumList.size();i++) {
			m = mediumList.get(i);
			if(medium.equals(m)) {
				setSelectedIndex(i);
			}
		}
	}
	
	public void select(int type) {
		MyMedium m = null;
		for(int i = 0;i<mediumList.size();i++) {
			m = mediumList.get(i);
			if(m.getType() == type) {
				setSelectedIndex(i);
			}
		}
	}
	
	
	private void jbInit() throws Exception {
		
	}
	
}
