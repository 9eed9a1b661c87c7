/*
 * Wraps a boolean in a two-entry combo box. Index 0 stands for true and index 1 for false, in both
 * setSelected and getSelected.
 */
package torronex.Gui.Device.MSL2;

import javax.swing.JComboBox;

public class MyLogBox extends JComboBox {
	public MyLogBox() {
		super();
		addItem("loggen");
		addItem("nicht loggen");
	}
	
	public void setSelected(boolean v) {
		if(v) {
			setSelectedIndex(0);
		} else {
			setSelectedIndex(1);
		}
	}
	
	public boolean getSelected() {
		if(getSelectedIndex()==0) return true; else return false;
	}
}
